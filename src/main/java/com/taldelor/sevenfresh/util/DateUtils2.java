/*
 * Formats a millisecond epoch time in the device's default time zone in one of three ways: date
 * and time with Chinese unit characters, dashed date and time, or dashed date only.
 */
package com.taldelor.sevenfresh.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class DateUtils2 {
    public static String formatDateTimeChinese(long timeSpan){
        // A new SimpleDateFormat is built on every call, so the methods share no formatter state.
        // For example, 0 millis in a UTC zone renders as 1970年01月01日 00:00.
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(0+timeSpan);
        return sdf.format(date);
    }

    public static String formatDateTime(long timeSpan){
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(0+timeSpan);
        return sdf.format(date);
    }

    public static String formatDate(long timeSpan){
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(0+timeSpan);
        return sdf.format(date);
    }
}
