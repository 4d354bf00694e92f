// Stand-in for the JD pull-to-refresh library's PtrHTFrameLayout, written for this project on top
// of the served ultra-ptr (in.srain.cube.views.ptr): a classic pull-to-refresh frame that leaves a
// gesture to a horizontal ViewPager inside it when the gesture starts on that pager and moves
// sideways.
package com.jd.pulltorefresh;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class PtrHTFrameLayout extends PtrClassicFrameLayout {
    private ViewPager viewPager;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean downOnPager;
    private boolean pagerDragging;

    public PtrHTFrameLayout(Context context) {
        this(context, null);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The pager whose sideways drags must not start a pull. */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getRawX();
                downY = e.getRawY();
                downOnPager = isOnPager(downX, downY);
                pagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnPager && !pagerDragging) {
                    float dx = Math.abs(e.getRawX() - downX);
                    float dy = Math.abs(e.getRawY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        pagerDragging = true;
                    }
                }
                if (pagerDragging) {
                    return dispatchTouchEventSupper(e);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pagerDragging) {
                    pagerDragging = false;
                    downOnPager = false;
                    return dispatchTouchEventSupper(e);
                }
                downOnPager = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean isOnPager(float rawX, float rawY) {
        if (viewPager == null || !viewPager.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        viewPager.getGlobalVisibleRect(rect);
        return rect.contains((int) rawX, (int) rawY);
    }
}
