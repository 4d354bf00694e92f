/*
 * Builds a rectangular GradientDrawable with a solid fill colour, a 2-pixel border in strokeColor,
 * and all four corners rounded to corner pixels.
 */
package com.taldelor.sevenfresh.widget;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {
    /**
     * 设置圆角背景
     */
    public static GradientDrawable createRoundedDrawable(int color,int strokeColor,int corner){
        GradientDrawable drawable=new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setStroke(2,strokeColor);
        drawable.setCornerRadius(corner);
        return drawable;
    }
}
