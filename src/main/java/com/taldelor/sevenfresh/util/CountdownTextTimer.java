/*
 * Shows a countdown in a TextView, ticking at the CountDownTimer interval. onTick splits the
 * remaining time into hours, minutes and seconds and calls updateText. updateText joins the
 * visible fields either with Chinese unit labels or with colons. onFinish shows all zeros and then
 * notifies the FinishListener. The setters should be called before start, because each tick reads
 * the flags.
 */
package com.taldelor.sevenfresh.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.taldelor.sevenfresh.widget.UnitUtils;

/**
 * 在{@link TextView}中显示秒级倒计时
 */
public class CountdownTextTimer extends CountDownTimer {

    public interface FinishListener {
        void onFinished();
    }

    private TextView textView;
    private long hours = 0;
    private long minutes = 0;
    private long seconds = 0;
    /**
     * These flags choose which fields updateText prints; showMinutes is switched off for good once
     * less than a minute remains.
     */
    private boolean showHours = true;
    private boolean showMinutes = true;
    private boolean showSeconds = true;
    private boolean useUnitLabels = true;     //如果设置为true，则在数字后补充"分钟"、"秒"等标签
    private FinishListener finishListener;

    public CountdownTextTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        hours = 0;
        minutes = 0;
        seconds = 0;
        updateText();
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds, rounded down: 3,725,000 ms gives 3725 s, which becomes 1 hour, 2 minutes
        // and 5 seconds.
        long sec = millisUntilFinished / 1000;
        // When hours are shown, whole hours move into hours and minutes stay below 60; otherwise
        // two hours left shows 120 minutes.
        if (sec >= 60) {
            long min = sec / 60;
            if (showHours) {
                hours = min / 60;
                min = min % 60;
            }
            // Redraws only when the minute value changes.
            if (min != minutes) {
                minutes = min;
                updateText();
            }
        } else {
            // Under one minute the minutes field is hidden, and this timer never shows it again.
            minutes = 0;
            showMinutes = false;
            updateText();
        }
        // Seconds are redrawn on every tick while shown, so the text can be set more than once in
        // one tick.
        seconds = sec % 60;
        if (showSeconds) {
            updateText();
        }
    }

    private void updateText() {
        StringBuilder sb = new StringBuilder();
        if (showHours) {
            sb.append(UnitUtils.formatTwoDigitsLong(hours));
            if (useUnitLabels) {
                sb.append("小时");
            } else if (showMinutes || showSeconds) {
                sb.append(":");
            }
        }
        if (showMinutes) {
            sb.append(UnitUtils.formatTwoDigitsLong(minutes));
            if( useUnitLabels ) {
                sb.append("分钟");
            } else if (showSeconds) {
                sb.append(":");
            }
        }
        if (showSeconds) {
            sb.append(UnitUtils.formatTwoDigitsLong(seconds));
            if( useUnitLabels ) {
                sb.append("秒");
            }
        }
        textView.setText(sb.toString());
    }

    public void setShowHours(boolean showHours) {
        this.showHours = showHours;
    }

    public void setUseUnitLabels(boolean useUnitLabels) {
        this.useUnitLabels = useUnitLabels;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
