/*
 * Wraps a CountDownTimer that rewrites the text on each tick and ends in end(), which zeroes the
 * text and calls onTimeUp. endTime outlives the timer. Detaching cancels only the timer, and
 * attaching again restarts it with the time left, or ends at once if that time has passed. stop()
 * clears endTime, so a stopped count never resumes.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts down the remaining time as HH:MM:SS and tells its listener when the time
 * is up.
 */
public class CountdownTextView extends TextView {

    public interface OnTimeFinishListener {
        void onTimeFinish();
    }

    private CountDownTimer timer;
    /** When the running count ends (SystemClock.elapsedRealtime()), kept while the view is off the window; 0 when none runs. */
    private long endTime;
    /**
     * Kept so that a count resumed on attach ticks at the same rate.
     */
    private long interval;
    private OnTimeFinishListener onTimeFinishListener;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimeFinishListener(OnTimeFinishListener listener) {
        this.onTimeFinishListener = listener;
    }

    /**
     * Starts counting down millisInFuture ms, refreshing the text every interval ms. A running
     * count is replaced.
     */
    public void start(long millisInFuture, long interval) {
        stop();
        // Zero or negative time shows 00:00:00 without calling onTimeUp.
        if (millisInFuture <= 0) {
            setText(format(0));
            return;
        }
        // Set now so the text is right before the first tick arrives.
        setText(format(millisInFuture));
        // elapsedRealtime keeps counting through sleep and is not moved by clock changes, so the
        // end time stays correct.
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        this.interval = interval;
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                end();
            }
        };
        timer.start();
    }

    private void end() {
        endTime = 0;
        setText(format(0));
        onTimeUp();
    }

    /**
     * Called when a count reaches 0; tells the time-finish listener.
     */
    protected void onTimeUp() {
        if (onTimeFinishListener != null) {
            onTimeFinishListener.onTimeFinish();
        }
    }

    public void stop() {
        endTime = 0;
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** A count that was running when the view was detached goes on towards the same end. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime != 0 && timer == null) {
            long left = endTime - SystemClock.elapsedRealtime();
            if (left > 0) {
                // start calls stop first, which zeroes endTime, then sets it again from left, so
                // the end time stays the same.
                start(left, interval);
            } else {
                end();
            }
        }
    }

    /** No timer runs while the view is off the window. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }

    private static String format(long millis) {
        // Truncates to whole seconds, e.g. 3725999 ms gives 3725 s and 01:02:05. Hours are not
        // capped, so 100 h shows 100:00:00.
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
