package com.jd.http.group;

import android.util.Log;

/**
 * Debug log of the request layer; it prints only while showLog is set.
 */
public class Logger {
    public static boolean showLog = false;

    public static void d(String tag, String msg) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
