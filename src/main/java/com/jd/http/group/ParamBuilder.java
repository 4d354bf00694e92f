/*
 * Wraps one private SharedPreferences file named "params" in static helpers. Writes keep the Java
 * type of a value where SharedPreferences has one. Most reads go through getParam, which turns
 * whatever is stored into text and parses it from there, so a value written as one type can be
 * read back as another. Every method uses the static preferences, so calling anything before init
 * fails with a NullPointerException.
 */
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
        // The application context is used so the preferences handle does not hold on to an
        // activity that was passed in.
        preferences = context.getApplicationContext().getSharedPreferences("params", Context.MODE_PRIVATE);
    }

    /** Stores a String, Boolean, Integer, Long or Float under its own type; anything else as text. */
    public static void putParam(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Types are tested in order and anything unlisted falls to the text branch, e.g. a Double
        // 1.5 is stored as the string "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value reaches putString as null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after the write already sees the new value.
        editor.apply();
    }

    public static void putString(String key, String value) {
        putParam(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putParam(key, value);
    }

    public static void putInt(String key, int value) {
        putParam(key, value);
    }

    /** The text stored under key; "" when it is not set. */
    public static String getString(String key) {
        return getParam(key);
    }

    public static String getString(String key, String defaultValue) {
        // The default applies only when the key is absent; a key stored as "" returns "".
        return preferences.contains(key) ? getParam(key) : defaultValue;
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = preferences.getAll().get(key);
        // Any stored value is judged by its text: Boolean true or the string "TRUE" give true,
        // while an Integer 1 or "yes" give false rather than the default.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getInt(String key, int defaultValue) {
        // Shares getLong's parsing, so a stored int, long or numeric string can all be read here.
        return (int) getLong(key, defaultValue);
    }

    /** The whole number stored under key, whatever type it was stored with; defaultValue otherwise. */
    public static long getLong(String key, long defaultValue) {
        try {
            // Parsing the text form accepts Integer, Long and strings such as "42"; a stored Float
            // 2.5 or a Boolean throws NumberFormatException and yields defaultValue.
            return preferences.contains(key) ? Long.parseLong(getParam(key)) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void removeParam(String key) {
        preferences.edit().remove(key).apply();
    }

    /** The value of key as text, whatever type it was stored with; "" when it is not set. */
    public static String getParam(String key) {
        Map<String, ?> all = preferences.getAll();
        Object value = all.get(key);
        // For example, a stored Integer 7 comes back as "7".
        return value == null ? "" : String.valueOf(value);
    }
}
