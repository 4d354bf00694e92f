/*
 * Formats the current time for reports. A new SimpleDateFormat per call avoids sharing that
 * non-thread-safe class, and Locale.US keeps the digits ASCII.
 */
package com.branorio.bury.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Now as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
