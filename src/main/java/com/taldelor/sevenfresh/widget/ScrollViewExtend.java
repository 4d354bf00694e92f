/*
 * Forwards each scroll change from the ScrollView's own onScrollChanged to a single listener, then
 * reports when the view is at its top or bottom. All listener methods except onScrollChanged are
 * default no-ops, so a listener needs to implement only that one. onScrollStart and onScrollEnd
 * are never called from this class.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to a ScrollViewListener, and reaching its top or
 * bottom.
 */
public class ScrollViewExtend extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);

        default void onScrollStart() {
        }

        default void onScrollEnd() {
        }

        default void onScrollTop() {
        }

        default void onScrollBottom() {
        }
    }

    private ScrollViewListener scrollViewListener;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
            // Top wins: at y == 0 the bottom check is skipped, so content shorter than the view
            // reports only top. Bottom means the visible bottom edge, y plus view height, has
            // reached the first child's height; for example, a 2000 px child in an 800 px view
            // reports bottom at y 1200. Both edge callbacks fire on every scroll event at the
            // edge, not just once.
            if (y == 0) {
                scrollViewListener.onScrollTop();
            } else if (getChildCount() > 0 && y + getHeight() >= getChildAt(0).getHeight()) {
                scrollViewListener.onScrollBottom();
            }
        }
    }
}
