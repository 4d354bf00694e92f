/*
 * Draws each dot as a solid 8dp GradientDrawable with a 4dp corner radius, which makes it a
 * circle. The selected and normal states differ only in the ARGB color passed to the constructor.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jude.rollviewpager.Util;

public class ColorIndicator extends BaseIndicator {
    private int selectedColor;
    private int normalColor;

    public ColorIndicator(Context context,int selectedColor, int normalColor) {
        super(context);
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    @Override
    public Drawable createSelectedDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(selectedColor);
        // A radius of half the 8dp size rounds the square into a full circle.
        drawable.setCornerRadius(Util.dip2px(getContext(), 4));
        drawable.setSize(Util.dip2px(getContext(), 8), Util.dip2px(getContext(), 8));
        return drawable;
    }

    @Override
    public Drawable createNormalDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(normalColor);
        drawable.setCornerRadius(Util.dip2px(getContext(), 4));
        drawable.setSize(Util.dip2px(getContext(), 8), Util.dip2px(getContext(), 8));
        return drawable;
    }
}
