/*
 * Wraps android.util.Log with one global switch: debug, log and print write at the debug, info and
 * warn levels and go silent while enabled is false.
 */
package com.jd.pay.quanotor.util;

import android.util.Log;

/**
 * Log output of the payment screens, all under one tag by default.
 */
public class PayLogger {

    public static final String TAG = "JDPay";

    /** Set false to silence everything but errors. */
    public static boolean enabled = true;

    private PayLogger() {
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null", so Log never receives
            // null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void print(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        // Errors ignore the switch and are always written.
        Log.e(tag, String.valueOf(msg));
    }
}
