/*
 * Wraps android.util.Log: d is gated by the mutable static DEBUG flag, and e always logs.
 */
package com.weltetia.jdpush_new.log;

/**
 * Log output of the push SDK; debug lines only while DEBUG is on.
 */
public class Log {

    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text null before it reaches
            // android.util.Log.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
