/*
 * Holds the SDK-wide log switch, the built-in reporting defaults that ReportConfig falls back to,
 * and a strict parser for positive numbers. commonUtilLog writes only while showLog is true, and
 * it passes the message through String.valueOf, so a null message is logged as "null".
 */
package com.weltetia.jdma.common.utils;

import android.util.Log;

/**
 * SDK-wide log switch and the default reporting strategy (intervals in seconds, sizes in
 * records).
 */
public class CommonUtil {

    public static final Long STATISTIC_DEFULT_WIFI_INTER = 30L;
    public static final Long STATISTIC_DEFULT_WIFI_REPORT_SIZE = 20L;
    public static final Long STATISTIC_DEFULT_4G_INTER = 60L;
    public static final Long STATISTIC_DEFULT_4G_SIZE = 20L;
    public static final Long STATISTIC_DEFULT_3G_INTER = 120L;
    public static final Long STATISTIC_DEFULT_3G_SIZE = 10L;
    public static final Long STATISTIC_DEFULT_2G_INTER = 300L;
    public static final Long STATISTIC_DEFULT_2G_SIZE = 5L;
    /** seconds between strategy refreshes */
    public static final Long STATISTIC_DEFULT_CYC = 3600L;
    /** seconds between two report loops when nothing was sent */
    public static final Long STATISTIC_DEFULT_LOOPBTW = 10L;

    /**
     * Public and not volatile, so any caller can switch logging on or off at run time.
     */
    public static boolean showLog = false;

    public static void commonUtilLog(String tag, String msg) {
        if (showLog) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Parses a positive decimal long; throws NumberFormatException for anything else, including
     * null and values of 0 or less.
     */
    public static long parseLongPositive(String value) {
        // Surrounding spaces are trimmed, so "  15 " gives 15, while null becomes "" and fails to
        // parse.
        long result = Long.parseLong(value == null ? "" : value.trim());
        if (result <= 0) {
            throw new NumberFormatException("not positive: " + value);
        }
        return result;
    }
}
