/*
 * Wraps both touch entry points of ViewPager in a catch for IllegalArgumentException. On that
 * exception the event counts as neither intercepted nor consumed, so it goes on to the children or
 * the parent as usual.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager of the product pictures. A touch that the pager cannot handle (e.g. a multi-touch
 * quirk inside a scrolling page) is ignored instead of crashing.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Reported as unhandled, so the parent may still act on the event.
            return false;
        }
    }
}
