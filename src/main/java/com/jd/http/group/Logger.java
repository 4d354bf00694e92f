/*
 * Gates android.util.Log behind the static showLog switch; log and debug forward to d, info
 * forwards to i.
 */
package com.jd.http.group;

import android.util.Log;

/**
 * Debug log of the request layer; it prints only while showLog is set.
 */
public class Logger {
    /**
     * Public and mutable, so any caller can turn output on at run time; it is off by default.
     */
    public static boolean showLog = false;

    public static void d(String tag, String msg) {
        if (showLog) {
            // String.valueOf makes a null message print as "null" instead of reaching Log as null.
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

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        if (showLog) {
            // The throwable's stack trace is appended to the entry, and like the other methods it
            // prints only while showLog is on.
            Log.e(tag, String.valueOf(msg), e);
        }
    }
}
