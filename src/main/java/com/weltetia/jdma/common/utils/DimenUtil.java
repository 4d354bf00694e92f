/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel.
 */
package com.weltetia.jdma.common.utils;

import android.content.Context;

public class DimenUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
