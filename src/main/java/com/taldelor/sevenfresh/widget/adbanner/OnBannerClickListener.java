/*
 * A single-method callback that receives an int index for a click.
 */
package com.taldelor.sevenfresh.widget.adbanner;

public interface OnBannerClickListener {
    abstract void onClick(int index);
}
