/*
 * Shares one thread-safe Gson for both directions. Any exception, such as malformed JSON, gives
 * null, so callers must check the result; Gson also gives null for null JSON input.
 */
package com.branorio.common.bury.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions that give null instead of throwing.
 */
public class JDPayJsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T jsonToObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String objectToJson(Object obj, Type type) {
        try {
            return gson.toJson(obj, type);
        } catch (Exception e) {
            return null;
        }
    }
}
