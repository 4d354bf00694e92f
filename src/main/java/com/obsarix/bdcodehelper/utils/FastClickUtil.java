/*
 * Debounces clicks through one shared timestamp: a call within 600 ms of the previous call, from
 * anywhere in the app, reports a fast click.
 */
package com.obsarix.bdcodehelper.utils;

/**
 * 防快速点击时间工具类
 */
public class FastClickUtil {

    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClickTooFaster = false;
        if (currentTime - lastClickTime <= 600) {
            isClickTooFaster = true;
        }
        // The timestamp is updated even on fast clicks, so taps 500 ms apart keep returning true.
        lastClickTime = currentTime;
        return isClickTooFaster;
    }
}
