/*
 * Shows Toast messages through overloads that all end in the five-argument version, which defaults
 * to LENGTH_SHORT and centred gravity with no offset. A null context makes that version return
 * without showing anything.
 */
package com.weltetia.jdma.analytics.codeless.tool;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {
    public static void toast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Needs a non-null context, because context.getString runs before the null check in the final
     * overload.
     */
    public static void toast(Context context, int textId) {
        toast(context, textId, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int textId, int duration) {
        toast(context, context.getString(textId), duration);
    }

    public static void toast(Context context, String text, int duration) {
        toast(context,text,duration,Gravity.CENTER);
    }

    public static void toast(Context context, String text, int duration,int gravity) {
        if(context==null){
            return;
        }
        Toast toast = Toast.makeText(context, text, duration);
        // Zero x and y offsets keep the toast exactly at the given gravity.
        toast.setGravity(gravity,0,0);
        toast.show();
    }
}
