/*
 * Raises the brightness of the current activity's window only, never the system setting. A caller
 * reads the system value with getBrightness and passes it to setBrightness, which acts only when
 * that value is below the maximum.
 */
package com.selroza.paymentcode.tools;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕亮度：付款码页面展示时调亮当前窗口，离开时恢复
 */
public class ScreenBrightnessUtil {

    private static final int MAX_BRIGHTNESS = 255;

    /**
     * 系统亮度（0-255），读取失败时返回最大值
     */
    public static int getBrightness(Activity activity) {
        try {
            // On SettingNotFoundException the maximum is returned, so a following setBrightness
            // call leaves the window untouched.
            return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return MAX_BRIGHTNESS;
        }
    }

    /**
     * 把当前窗口调到最亮；systemBrightness 已是最大时不改动
     */
    public static void setBrightness(Activity activity, int systemBrightness) {
        if (systemBrightness < MAX_BRIGHTNESS) {
            setWindowBrightness(activity, MAX_BRIGHTNESS);
        }
    }

    /**
     * 设置当前窗口亮度（0-255）
     */
    public static void setWindowBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Clamps to 1..255, then scales to the window's 0..1 float. For example, 300 becomes 1.0
        // and 0 becomes 1/255 (about 0.004), so the window is never set fully dark.
        lp.screenBrightness = Math.max(1, Math.min(brightness, MAX_BRIGHTNESS)) / (float) MAX_BRIGHTNESS;
        window.setAttributes(lp);
    }
}
