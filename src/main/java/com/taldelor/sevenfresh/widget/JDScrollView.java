/*
 * Forwards every scroll change to one OnScrollChangedListener, passing itself with the new and old
 * horizontal and vertical offsets. The setter replaces any earlier listener, and null stops the
 * calls.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes to an OnScrollChangedListener.
 */
public class JDScrollView extends ScrollView {

    private OnScrollChangedListener onScrollChangedListener;

    public JDScrollView(Context context) {
        super(context);
    }

    public JDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the view's own scroll handling is done before the listener sees the
        // new offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
