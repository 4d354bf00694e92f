/*
 * Extends WebView so that each scroll change is classified as at the bottom, at the top or in the
 * middle, and is reported with its raw offsets to the one optional listener set through
 * setOnScrollChangeListener.
 */
package com.taldelor.sevenfresh.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动事件监听
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scaled content height is compared with the visible bottom edge to within one pixel; for
        // example, content 1000 at scale 2 is 2000, which is reached with height 800 and scrollY
        // 1200. Bottom is tested first, so a page shorter than the view reports bottom rather than
        // top.
        if (Math.abs((getContentHeight() * getScale()) - (getHeight() + getScrollY())) < 1) {
            if (listener != null) listener.onReachBottom(l, t, oldl, oldt);  //到底部
        } else if (getScrollY() == 0) {
            if (listener != null) listener.onReachTop(l, t, oldl, oldt);   //在顶部
        } else {
            if (listener != null) listener.onScrolledMiddle(l, t, oldl, oldt);   //在中间的位置
        }
    }

    public OnScrollChangeListener listener;

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        listener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener {
        void onReachBottom(int l, int t, int oldl, int oldt);

        void onReachTop(int l, int t, int oldl, int oldt);

        void onScrolledMiddle(int l, int t, int oldl, int oldt);
    }
}
