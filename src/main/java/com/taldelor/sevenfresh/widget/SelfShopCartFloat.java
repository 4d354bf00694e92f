/*
 * Shows the cart number and the first status message of a BikeInfoBean, and on each setStatus
 * restarts a one-shot one-minute timer whose end calls the CountdownCallback. The timer fires once
 * per setStatus; another minute only starts when setStatus is called again. A tap launches the
 * cart activity only while a status is held and the context is a BaseActivity. Detaching cancels
 * the timer.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.activity.SelfHelpingShoppingCartActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.UpcBean;

/**
 * Floating badge on the home page while a self-service shopping cart is in use: shows the cart
 * number and the first status text, and opens the cart screen when tapped. Once a minute after a
 * status is shown the callback is told, so the host can query the cart status again.
 */
public class SelfShopCartFloat extends LinearLayout {

    /**
     * 60000 ms, used as both the total length and the tick interval, so the timer gives a single
     * finish and no useful ticks.
     */
    private static final long REFRESH_INTERVAL = 60 * 1000L;

    public interface CountdownCallback {
        void onCountdownFinished();
    }

    private final TextView cartNoText;
    private final TextView tipText;
    private CountdownCallback callback;
    private CountDownTimer timer;
    private UpcBean.BikeInfoBean bikeInfo;

    public SelfShopCartFloat(Context context) {
        // Passes null attributes to the other constructor so the child views are built in one
        // place.
        this(context, null);
    }

    public SelfShopCartFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        cartNoText = new TextView(context);
        tipText = new TextView(context);
        addView(cartNoText);
        addView(tipText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // bikeInfo is null before the first setStatus and after setStatus(null). The
                // launch needs a BaseActivity, so any other context makes the tap do nothing.
                if (bikeInfo != null && getContext() instanceof BaseActivity) {
                    SelfHelpingShoppingCartActivity.launch((BaseActivity) getContext(), bikeInfo);
                }
            }
        });
    }

    public void setCallback(CountdownCallback callback) {
        this.callback = callback;
    }

    public void setStatus(UpcBean.BikeInfoBean bikeInfo) {
        this.bikeInfo = bikeInfo;
        // A null status clears the stored info, which disables taps, but leaves the old texts and
        // any running timer as they are.
        if (bikeInfo == null) {
            return;
        }
        cartNoText.setText(bikeInfo.getCartNo());
        // Falls back to empty text when the list is null or empty, or its first entry is null.
        if (bikeInfo.getShowTextList() != null && bikeInfo.getShowTextList().size() > 0
                && bikeInfo.getShowTextList().get(0) != null) {
            tipText.setText(bikeInfo.getShowTextList().get(0).getShowMsg());
        } else {
            tipText.setText("");
        }
        restartCountdown();
    }

    private void restartCountdown() {
        // Cancelling the old timer first keeps at most one callback pending per view, so quick
        // successive statuses give a single callback one minute after the last.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(REFRESH_INTERVAL, REFRESH_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onCountdownFinished();
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the callback from reaching a host after the view leaves the window. A later
        // setStatus starts a fresh timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
