/*
 * Sets a text size in dip only on devices whose model, as reported by DeviceUtils, is SCH-N719,
 * and lets callers test for that model.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Description： 限定设置textsize的机型
 */
public class DeviceTextSizeHelper {
    /**
     * 仅在 SCH-N719 机型上设置文字大小
     */
    public static void applyTextSizeForDevice(Context context, View view, int textSize) {
        String deviceModel = DeviceUtils.getDeviceModel(context);
        if ("SCH-N719".equals(deviceModel)) {
            // Views that aren't TextViews, and all other device models, are left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            } else if (view instanceof Button) {
                ((Button) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        }
    }

    /**
     * 判断本机是否为 SCH-N719 电话机器
     */
    public static boolean isSchN719Device(Context context){
        String deviceModel = DeviceUtils.getDeviceModel(context);
        if ("SCH-N719".equals(deviceModel)) {
            return true;
        }
        return false;
    }
}
