/*
 * A single-method callback that receives the selected int index.
 */
package com.taldelor.sevenfresh.widget.adbanner;

public interface OnIndexSelectedListener {
    abstract void onIndexSelected(int index);
}
