/*
 * Callback for a flow that was stopped early, given its request code and a result code string.
 */
package com.talrinor.maframe;

/**
 * Told when a running flow is stopped before it delivers its result.
 */
public interface OnResultInterruptListener {

    void onResultInterrupt(int requestCode, String resultCode);
}
