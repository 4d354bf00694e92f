/*
 * Lazily created singleton over the private "jdma_config" preferences of the application context,
 * so every caller shares one set of settings whatever context it passes. The first call's context
 * decides which preferences file is opened.
 */
package com.weltetia.jdma.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key-value settings of the SDK.
 */
public class ConfigStore {

    private static ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = app.getSharedPreferences("jdma_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    /**
     * The stored value, or "" when there is none.
     */
    public String getValue(String key) {
        return prefs.getString(key, "");
    }

    public void putValue(String key, String value) {
        // apply writes to disk in the background, but a getValue call right after already sees the
        // new value in memory.
        prefs.edit().putString(key, value).apply();
    }
}
