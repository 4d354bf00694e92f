/*
 * Thin Gson wrapper: each call builds a fresh Gson, so no instance or configuration is shared
 * between calls.
 */
package com.jd.pay.quanotor.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON text to object and back, for values handed between activities.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Null when json is empty or not a cls.
     */
    public static <T> T jsonToObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json) || cls == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            PayLogger.error(PayLogger.TAG, "jsonToObject: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes obj as cls, so a subclass instance keeps only cls's fields. Null gives null.
     */
    public static <T> String objectToJson(T obj, Class<? super T> cls) {
        if (obj == null) {
            return null;
        }
        // With cls null the runtime class is used, so every field of a subclass is written.
        return new Gson().toJson(obj, cls != null ? cls : obj.getClass());
    }
}
