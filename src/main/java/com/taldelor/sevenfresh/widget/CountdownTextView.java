package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.os.CountDownTimer;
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
        if (millisInFuture <= 0) {
            setText(format(0));
            return;
        }
        setText(format(millisInFuture));
        timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                setText(format(0));
                onTimeUp();
            }
        };
        timer.start();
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
