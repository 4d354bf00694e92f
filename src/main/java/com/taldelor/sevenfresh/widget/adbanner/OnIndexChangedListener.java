/*
 * A single-method callback that receives the new int index.
 */
package com.taldelor.sevenfresh.widget.adbanner;

public interface  OnIndexChangedListener {
    abstract void onIndexChanged(int index);
}
