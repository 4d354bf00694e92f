/*
 * Reads the app version and label from the package manager, converts between dp and pixels, caches
 * the screen size, and hides or queries the soft keyboard. dpToPx and pxToDp share a display
 * density held in a static field. That density and the screen size are read from the Context on
 * first use only, and later calls reuse them.
 */
package com.taldelor.sevenfresh.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class DeviceUtils {

    public static String getVersionName(Context context) {
        PackageInfo packInfo = getPackageInfo(context);
        return packInfo.versionName;
    }

    public static String getAppName(Context context) {
        PackageInfo packInfo = getPackageInfo(context);
        return context.getPackageManager().getApplicationLabel(packInfo.applicationInfo).toString();
    }

    /**
     * Returns null when the app's own package name is not found, because the caught
     * NameNotFoundException leaves packInfo unset.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            //客户端程序包名
            String packName = context.getPackageName();
            packInfo = pm.getPackageInfo(packName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packInfo;
    }

    public static String getDeviceModel(Context context) {
        // The context argument is not read.
        return android.os.Build.MODEL;
    }

    /**
     * Shared by dpToPx and pxToDp. A value of 0 means not yet read, and the first Context passed
     * to either method fills it.
     */
    private static float density = 0;

    public static final int dpToPx(Context context, float dp) {
        if (density == 0) {
            Resources r = context.getResources();
            DisplayMetrics dm = r.getDisplayMetrics();
            density = dm.density;
        }
        // Adding 0.5 before truncation rounds to the nearest pixel: density 2.75 and 10dp give
        // 27.5 + 0.5 = 28px.
        return (int) (density * dp + 0.5f);
    }

    public static final int pxToDp(Context context, float px) {
        if (density == 0) {
            Resources r = context.getResources();
            DisplayMetrics dm = r.getDisplayMetrics();
            density = dm.density;
        }
        // The same rounding runs in reverse: 28px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * Width and height in pixels, filled on the first getScreenSize call. The same array object is
     * returned on every later call, so a caller that writes into it changes what later callers
     * see.
     */
    private static int[] screenSize = null;

    /**
     * 屏幕宽高
     *
     * @return int[2] width, height
     */
    public static int[] getScreenSize(Context context) {
        if (screenSize == null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            screenSize = new int[]{dm.widthPixels, dm.heightPixels};
        }
        return screenSize;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The manager and the view must both be non-null; the view only supplies the window token.
        if (inputMethodManager != null && view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardActive(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is currently active in the input
        // method.
        return imm.isActive();
    }

    public static int dipToPx(float dip, Context context) {
        // Unlike dpToPx, this reads the density from the Context on every call and takes its
        // arguments in the opposite order.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
