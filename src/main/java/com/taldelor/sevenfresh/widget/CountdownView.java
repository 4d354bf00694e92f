/*
 * Extends CountdownTextView with a single end listener. start always ticks at 1000 ms. Every call
 * to onTimeUp, whether it comes from the superclass or from start itself, reaches the listener
 * after the superclass has run.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Flash-sale countdown showing the remaining time as HH:MM:SS. The end listener is told once the
 * time is up.
 */
public class CountdownView extends CountdownTextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.onCountdownEndListener = listener;
    }

    /**
     * Counts down millis ms, refreshing every second. A running count is replaced; 0 or less
     * ends at once.
     */
    public void start(long millis) {
        start(millis, 1000);
        // For a non-positive time onTimeUp is called directly here, so the listener fires before
        // start returns.
        if (millis <= 0) {
            onTimeUp();
        }
    }

    @Override
    protected void onTimeUp() {
        super.onTimeUp();
        // With no listener set, the count ends without telling anyone.
        if (onCountdownEndListener != null) {
            onCountdownEndListener.onEnd(this);
        }
    }
}
