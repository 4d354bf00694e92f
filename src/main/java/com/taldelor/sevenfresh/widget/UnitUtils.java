/*
 * Static helpers that convert dp and sp to pixels and pad numbers to two characters.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;

/**
 * 单位转换工具
 */

public final class UnitUtils {

    public static int dpToPx(Context context, float dp) {
        if (dp <= 0) {
            return 0;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, so 28px.
        return (int) (dp * scale + 0.5f);
    }

    public static float spToPx(Context context, float sp) {
        if (sp <= 0) {
            return 0;
        }

        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike dpToPx, the result is returned unrounded.
        return sp * scaledDensity;
    }

    /**
     * 将长整形转为两个字符的字符串
     */
    public static String formatTwoDigitsLong(long timeNum) {
        String ret;
        // Only values below 10 are padded, so 7 gives "07" while 123 stays "123".
        if (timeNum < 10) {
            ret = "0" + timeNum;
        } else {
            ret = String.valueOf(timeNum);
        }
        return ret;
    }

    /**
     * 将整形转为两个字符的字符串
     */
    public static String formatTwoDigits(int timeNum) {
        String ret;
        // Values above 99 are divided by 10, so 123 gives "12"; values of 9 and below get a
        // leading zero, so 5 gives "05".
        if (timeNum > 99) {
            ret = String.valueOf(timeNum / 10);
        } else if (timeNum <= 9) {
            ret = "0" + timeNum;
        } else {
            ret = String.valueOf(timeNum);
        }

        return ret;
    }
}
