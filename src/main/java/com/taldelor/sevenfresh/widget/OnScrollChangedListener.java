/*
 * Callback interface that receives scroll position changes from a JDScrollView.
 */
package com.taldelor.sevenfresh.widget;

/**
 * scrollView滚动事件回调接口
 */
public interface OnScrollChangedListener {

    void onScrollChanged(JDScrollView scrollView, int l, int t, int oldl, int oldt);

}
