/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to CircleImageView,
 * so this view draws and behaves exactly as that class does.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round (circular) image, used for the member's head picture.
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
