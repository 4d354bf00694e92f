/*
 * The app identifier comes from the activity's package name, so every activity of one app gives
 * the same value.
 */
package com.weltetia.jdma.common.utils;

import android.app.Activity;

public class ActivityUtil {

    /**
     * The id the analytics platform knows the app by: its package name.
     */
    public static String getAppIdentifier(Activity activity) {
        return activity.getPackageName();
    }
}
