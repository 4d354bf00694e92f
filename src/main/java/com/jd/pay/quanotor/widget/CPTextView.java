/*
 * A TextView that drops to 40% opacity when disabled and returns to full opacity when enabled, so
 * its state shows without a separate disabled colour.
 */
package com.jd.pay.quanotor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the payment screens; a disabled one is drawn faded.
 */
public class CPTextView extends TextView {

    public CPTextView(Context context) {
        super(context);
    }

    public CPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
