/*
 * Callback that receives the index of a page once that page becomes the selected one.
 */
package com.taldelor.sevenfresh.widget.scroll;

public interface PageChangeListener {
    /**
     * 切换到某个页面
     */
    public void onPageSelected(int position);
}
