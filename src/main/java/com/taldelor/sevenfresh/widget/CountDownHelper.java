/*
 * Adds nothing to CountDownTimer except this constructor; subclasses must supply onTick and
 * onFinish, which CountDownTimer leaves abstract.
 */
package com.taldelor.sevenfresh.widget;

import android.os.CountDownTimer;

/**
 * Count-down timer: onTick every interval until millisInFuture has passed, then onFinish. Call
 * start() to begin and cancel() to stop.
 */
public abstract class CountDownHelper extends CountDownTimer {

    public CountDownHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
