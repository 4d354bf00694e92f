/*
 * A ViewPager for a banner that takes every touch event away from its page children and reports a
 * tap on the current page to an OnSingleTouchListener. onTouchEvent records the down point and the
 * latest point. On down and move it asks the parent not to intercept, so an enclosing vertical
 * scroller does not steal horizontal drags. On up it counts a movement under 3 pixels on both axes
 * as a tap, then hands every event to the normal paging logic.
 */
package com.taldelor.sevenfresh.widget.adbanner;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class BannerViewPager extends ViewPager {
    private ScrollView parentScrollView;
    private ListView parentListView;
    private GestureDetector gestureDetector;
    private BannerViewPager.OnSingleTouchListener singleTouchListener;
    PointF downPoint = new PointF();
    PointF movePoint = new PointF();

    public BannerViewPager(Context context) {
        super(context);
        this.gestureDetector = new GestureDetector(new BannerViewPager.ScrollGestureListener());
        this.setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event routes the whole gesture, including the down, to
        // onTouchEvent, so views inside the pages never receive touches.
        return true;
    }

    /**
     * A flag of true lets the stored ScrollView and ListView intercept again, and false blocks
     * them; a null reference is skipped.
     */
    private void setParentScrollAble(boolean flag) {
        if(this.parentScrollView != null) {
            this.parentScrollView.requestDisallowInterceptTouchEvent(!flag);
        }

        if(this.parentListView != null) {
            this.parentListView.requestDisallowInterceptTouchEvent(!flag);
        }

    }

    public void setParentScrollView(ScrollView scrollView) {
        this.parentScrollView = scrollView;
    }

    public void setParentListView(ListView listView) {
        this.parentListView = listView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This point is overwritten on every event, so at ACTION_UP it holds the release position.
        movePoint.x = event.getX();
        movePoint.y = event.getY();

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 抬起事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 当前索引
            int index = getCurrentItem();

            // Example: a down at (100, 50) and an up at (102, 48) give deltas of -2 and 2, both
            // strictly inside -3..3, so this is a tap. A 3-pixel move is not. The index reported
            // is the page current at release.
            if (-3<downPoint.x - movePoint.x && downPoint.x - movePoint.x < 3
                    && -3 < downPoint.y - movePoint.y
                    && downPoint.y - movePoint.y < 3) {

                if (singleTouchListener != null) {
                    // 回调单击事件
                    singleTouchListener.onSingleTouch(index);
                }
            }
        }

        // Super still receives every event, so swiping between pages keeps working alongside tap
        // detection.
        return super.onTouchEvent(event);
    }

    public void setOnSingleTouchListener(BannerViewPager.OnSingleTouchListener singleTouchListener) {
        this.singleTouchListener = singleTouchListener;
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        ScrollGestureListener() {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = false;
            // A scroll counts as horizontal when |distanceX| >= |distanceY|, with ties counting as
            // horizontal. Otherwise the parents may intercept again, so the vertical scroll passes
            // up to them.
            if(Math.abs(distanceX) >= Math.abs(distanceY)) {
                result = true;
            } else {
                BannerViewPager.this.setParentScrollAble(true);
                result = false;
            }

            return result;
        }
    }

    public interface OnSingleTouchListener {
        void onSingleTouch(int index);
    }
}
