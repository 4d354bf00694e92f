package com.jd.http.group;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's persistent key-value settings, kept in one SharedPreferences file. init must run
 * first (BaseApplication.onCreate).
 */
public class ParamBuilder {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("params", Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean, Integer, Long or Float under its own type; anything else as text. */
    public static void putParam(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    /** The value of key as text, whatever type it was stored with; "" when it is not set. */
    public static String getParam(String key) {
        Map<String, ?> all = preferences.getAll();
        Object value = all.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
