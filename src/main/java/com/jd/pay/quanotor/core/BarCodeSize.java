/*
 * Computes once, when the class loads, the default bar code size in px from the system display
 * metrics, and keeps it in two public static fields that callers read directly.
 */
package com.jd.pay.quanotor.core;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Size in px a payment bar code is drawn at when its view is not given one: 85% of the screen
 * width, a quarter of that high.
 */
public class BarCodeSize {

    public static int width;

    public static int height;

    static {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The shorter screen side is used, so a 1080 x 1920 screen gives 918 in either
        // orientation.
        width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.85f);
        // Integer division, so 918 / 4 gives a height of 229.
        height = width / 4;
    }

    private BarCodeSize() {
    }
}
