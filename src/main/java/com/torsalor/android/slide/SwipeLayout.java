/*
 * Wraps a ViewDragHelper that captures the topmost child when a touch starts at the left edge and
 * moves it only horizontally, between 0 and the layout width. While swiping is enabled, touch
 * events go to the helper. computeScroll drives the settle animation after release, and drawChild
 * paints the shadow strip just left of a child that has moved. Progress and the release outcome go
 * to the SwipeListener. setPreviousViewOffset only translates whatever view it is given.
 */
package com.torsalor.android.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the page content and lets it be dragged to the right from the left edge, drawing a shadow
 * along the content's left side. A drag released past half the width, or flung right, slides the
 * page out; otherwise it slides back.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * percent is how far the content has moved right, from 0 (in place) to 1 (fully out).
     */
    public interface SwipeListener {
        void onScroll(View v, float percent);

        /**
         * isClose is true when the released content slides back into place.
         */
        void onSwipeReleased(View v, boolean isClose);
    }

    public static class SwipeLayoutParams extends FrameLayout.LayoutParams {
        public SwipeLayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private final ViewDragHelper dragHelper;
    private SwipeListener swipeListener;
    private Drawable shadow;
    private boolean swipeEnabled = true;

    public SwipeLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // This is 400 dp per second in pixels; ViewDragHelper reports slower releases as velocity
        // 0, so at density 3.0 a fling must exceed 1200 px/s to count.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
        setWillNotDraw(false);
    }

    public void setShadowResource(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * Moves the previous page's content view horizontally by offset pixels.
     */
    public void setPreviousViewOffset(View view, float offset) {
        view.setTranslationX(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        try {
            // An exception from the helper while it decides interception counts as not
            // intercepting, so the touch stays with the children.
            return dragHelper.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true claims the gesture, so the following move and up events keep reaching the
        // helper.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Only a child moved right (left > 0) gets a shadow, and the strip lies outside the child,
        // just to its left.
        if (shadow != null && child.getLeft() > 0) {
            // A drawable without an intrinsic width gets 8 dp, for example 24 px at density 3.0.
            int width = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth()
                    : (int) (getResources().getDisplayMetrics().density * 8);
            shadow.setBounds(child.getLeft() - width, child.getTop(), child.getLeft(), child.getBottom());
            shadow.draw(canvas);
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Direct capture is allowed only for a pointer that went down on the left edge; other
            // touches pass through to the children.
            return swipeEnabled && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (swipeEnabled && getChildCount() > 0) {
                // The last child, drawn on top, is the one dragged, whichever child the touch
                // landed on.
                dragHelper.captureChildView(getChildAt(getChildCount() - 1), pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With width 1080, a left of -30 becomes 0 and 1200 becomes 1080.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            invalidate();
            // Skipped while the width is 0, which avoids dividing by zero; with width 1080, a left
            // of 270 reports 0.25.
            if (swipeListener != null && getWidth() > 0) {
                swipeListener.onScroll(changedView, (float) left / getWidth());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling slides the page out, even from a small offset. A leftward fling,
            // or a slow release at or before half the width, slides it back. With width 1080, a
            // slow release at left 600 goes out and one at 500 returns.
            boolean out = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > getWidth() / 2);
            dragHelper.settleCapturedViewAt(out ? getWidth() : 0, releasedChild.getTop());
            invalidate();
            if (swipeListener != null) {
                swipeListener.onSwipeReleased(releasedChild, !out);
            }
        }
    }
}
