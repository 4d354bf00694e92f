/*
 * When an aspect ratio attribute is set, the measured height is forced to that multiple of the
 * measured width; otherwise the normal ImageView measurement is kept.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.taldelor.sevenfresh.R;

public class ImageCodeView extends android.support.v7.widget.AppCompatImageView {

    /**
     * Only the constructors that take attributes read this value; the one-argument constructor
     * keeps -1.
     */
    private float aspectRatio = -1; // height / width

    public ImageCodeView(Context context) {
        super(context);
    }

    public ImageCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ImageCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ImageCodeView);
        // Index 0 of the ImageCodeView styleable; if the attribute is unset, the value is -1.
        aspectRatio = ta.getFloat(0, -1);

        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A negative ratio leaves the size from the ImageView measurement unchanged.
        if (aspectRatio < 0) {
            return;
        }

        int widthSpecSize = getMeasuredWidth();

        // The product is cut to an int; for example, width 250px and ratio 0.75 give 187.5, so the
        // height is 187px.
        int desiredHeight = (int) (widthSpecSize * aspectRatio);
        setMeasuredDimension(widthSpecSize, desiredHeight);
    }
}
