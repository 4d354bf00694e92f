/*
 * ScrollView that passes its new vertical offset to one listener after each scroll change; the
 * horizontal offset and the old values are dropped.
 */
package com.jd.pay.quanotor.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position whenever it changes.
 */
public class JDPayScrollView extends ScrollView {

    private OnScrollListener mOnScrollListener = null;

    public JDPayScrollView(Context context) {
        super(context);
    }

    public JDPayScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JDPayScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so its own handling is done before the listener hears the new
        // offset t, for example 240 after scrolling 240 pixels down.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
