/*
 * Lets a nested scrolling child tell its parent whether it can still scroll up or down.
 */
package com.taldelor.sevenfresh.widget.scroll;

/**
 * 父子嵌套判断边界
 */
public interface ScrollEdgeCallback {
    boolean canScrollUp();

    boolean canScrollDown();
}
