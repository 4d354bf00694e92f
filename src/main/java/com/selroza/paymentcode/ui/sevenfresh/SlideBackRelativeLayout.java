/*
 * Calls back a listener when the user swipes up over the layout, while taps and short moves still
 * reach the children. onInterceptTouchEvent follows the gesture from its down event and takes it
 * over once the finger has risen more than the touch slop. From then on onTouchEvent gets the rest
 * of the gesture, and the up event fires onSlideBack only if the total rise is more than a fifth
 * of the view's height. downY and dragging hold the gesture state that both methods share.
 */
package com.selroza.paymentcode.ui.sevenfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 向上滑动时回调 onSlideBack 的布局；滑动距离超过控件高度的五分之一才算一次滑动，点击仍交给子控件
 */
public class SlideBackRelativeLayout extends RelativeLayout {

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private SlideBackCallback callback;

    public SlideBackRelativeLayout(Context context) {
        this(context, null);
    }

    public SlideBackRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is scaled to the screen density, so the threshold covers the same physical
        // distance on every device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(SlideBackCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward moves count, because downY minus the current y is positive only when
                // the finger has gone up. With a slop of 16 px, a down at 500 and a move to 480
                // give 20, so the gesture is intercepted. dragging then stays true until the next
                // down resets it.
                if (downY - ev.getY() > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // For a view 1000 px tall the rise must be more than 200 px; a shorter swipe ends
                // without a callback.
                if (downY - event.getY() > getHeight() / 5f && callback != null) {
                    callback.onSlideBack();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    public interface SlideBackCallback {
        void onSlideBack();
    }
}
