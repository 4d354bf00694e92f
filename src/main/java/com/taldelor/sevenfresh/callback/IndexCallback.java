/*
 * Callback that hands its receiver a single int position.
 */
package com.taldelor.sevenfresh.callback;

/**
 * 带位置标记的callback
 */

public interface IndexCallback {
    void onIndex(int index);
}
