/*
 * Logs through Logcat only while the public DEBUG flag is set. String.valueOf turns a null message
 * into "null" before it reaches Log, and error is e with the JDPAY_EXCEPTION tag.
 */
package com.branorio.common.bury.commonutil;

import android.util.Log;

/**
 * Log output of the payment SDK; silent unless DEBUG is on.
 */
public class JDPayCommonSDKLog {

    public static final String JDPAY_EXCEPTION = "JDPAY_EXCEPTION";

    public static final String JDPayBurySDK = "JDPayBurySDK";

    public static boolean DEBUG = false;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        e(JDPAY_EXCEPTION, msg);
    }
}
