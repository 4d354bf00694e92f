/*
 * Writes info messages under the tag "bury" only while DEBUG is true; DEBUG is public and can be
 * switched at runtime.
 */
package com.branorio.bury.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "bury";

    public static boolean DEBUG = false;

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
