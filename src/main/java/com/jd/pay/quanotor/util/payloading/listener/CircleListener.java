/*
 * Callback that a SmallCircleView calls from onDraw, on the UI thread, once per run.
 */
package com.jd.pay.quanotor.util.payloading.listener;

/**
 * Told when a SmallCircleView's circle has been drawn all the way round.
 */
public interface CircleListener {

    void onCircleComplete();
}
