/*
 * Parses JSON into a class or a generic Type using a new Gson per call. Any parse exception is
 * printed and swallowed, so a failure returns null instead of throwing, and callers must check for
 * null.
 */
package com.taldelor.sevenfresh.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    public static <T> T fromJson(final String json, final Class<T> classOfObject) {
        T object = null;
        Gson gson = new Gson();
        try {
            object = gson.fromJson(json, classOfObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static <T> T fromJson(final String json, final Type type) {
        T object = null;
        Gson gson = new Gson();
        try {
            object = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
