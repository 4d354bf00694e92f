/*
 * Thin static accessors over one private preference file, which is reopened by name on every call.
 */
package com.fenrelin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preference file. Writes use commit() so that the value is on disk before the
 * native call that follows, even if the process dies inside it.
 */
public class SPUtil {

    private static final String SP_NAME = "jdcn_live_sdk";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntValueByKey(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putIntValueByKey(Context context, String key, int value) {
        // commit() blocks the calling thread until the write finishes and returns whether it
        // succeeded; that result is not used here.
        getSp(context).edit().putInt(key, value).commit();
    }

    public static void putLongValueByKey(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }
}
