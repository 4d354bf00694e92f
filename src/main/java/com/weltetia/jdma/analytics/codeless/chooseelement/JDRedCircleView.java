/*
 * An ImageView placed in a window through WindowManager with the LayoutParams given to the
 * constructor. onTouchEvent moves it by changing those params' x and y and calling
 * updateViewLayout. ACTION_DOWN saves both the finger position and the params' origin, so every
 * move is measured from the start of the gesture.
 */
package com.weltetia.jdma.analytics.codeless.chooseelement;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The floating button of choose mode. It can be dragged around the window; a tap (a touch that
 * does not move beyond the touch slop) goes to the event listener.
 */
public class JDRedCircleView extends ImageView {

    public interface EventListener {
        void onEvent(View view, MotionEvent event);
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final int touchSlop;
    private EventListener listener;

    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public JDRedCircleView(Activity activity, WindowManager.LayoutParams layoutParams) {
        super(activity);
        this.windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        this.layoutParams = layoutParams;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }

    public void setJdReadCircleViewEventListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = layoutParams.x;
                downY = layoutParams.y;
                // Each new touch starts as a possible tap.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once the slop is passed, dragging stays on for the rest of the gesture. With a
                // slop of 24, a 10 px move leaves the button in place, while a 30 px move shifts
                // it the full 30 px.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    layoutParams.x = downX + (int) dx;
                    layoutParams.y = downY + (int) dy;
                    // The update is made only while the view is attached; a detached view just
                    // keeps the new params.
                    if (getParent() != null) {
                        windowManager.updateViewLayout(this, layoutParams);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // An ACTION_UP after a drag delivers nothing, and ACTION_CANCEL is ignored.
                if (!dragging && listener != null) {
                    listener.onEvent(this, event);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
