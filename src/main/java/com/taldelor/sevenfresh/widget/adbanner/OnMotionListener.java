/*
 * A single-method callback that receives a raw MotionEvent for a touch.
 */
package com.taldelor.sevenfresh.widget.adbanner;

import android.view.MotionEvent;

public interface OnMotionListener {
    abstract void onTouch(MotionEvent event);
}
