/*
 * Puts a check-code input, a send button and a tip line into one vertical layout, all inflated in
 * init. The caller's click listener goes to the send button, and the caller then calls
 * startCountDown. That method disables the button and shows the remaining seconds on each tick
 * until onFinish or stopCountDown resets it to the resend text. mCounting is the shared flag that
 * stops enableSend and setSendTipText from enabling or relabelling the button during a countdown.
 * The timer is cancelled when the view leaves the window.
 */
package com.jd.pay.quanotor.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.input.CPXInput;

/**
 * SMS check code field with its send button. The click listener set on this view goes to the
 * send button; after a send, the button counts down 60 seconds before it can be used again.
 */
public class CPSmsCheckCode extends LinearLayout {

    /**
     * Countdown length in milliseconds: 60 * 1000 = 60000. With the 1000 ms tick interval, the
     * label counts down in whole seconds from about 60.
     */
    private static final long COUNT_DOWN = 60 * 1000L;

    private CPXInput mCheckCodeInput = null;
    private TextView mSendButton = null;
    private TextView mMessageView = null;
    private CountDownTimer mTimer = null;
    private String mSendText = null;
    /**
     * True from startCountDown until resetCountDown. While it is set, the button stays disabled
     * and keeps its seconds label.
     */
    private boolean mCounting = false;

    public CPSmsCheckCode(Context context) {
        super(context);
        init(context);
    }

    public CPSmsCheckCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Inflates with this view as the attached root, so the three views found below are
        // children of this layout.
        LayoutInflater.from(context).inflate(R.layout.jdpay_common_cp_sms_checkcode, this, true);
        mCheckCodeInput = (CPXInput) findViewById(R.id.edit_sms_checkcode);
        mSendButton = (TextView) findViewById(R.id.btn_sms_send);
        mMessageView = (TextView) findViewById(R.id.txt_sms_tip);
        mSendText = context.getString(R.string.common_sms_send);
        mSendButton.setText(mSendText);
        mCheckCodeInput.setKeyText(context.getString(R.string.common_sms_checkcode));
        mCheckCodeInput.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, at most six characters; the length filter cuts longer pasted text.
        mCheckCodeInput.getEdit().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    public CPXInput getCheckCodeEdit() {
        return mCheckCodeInput;
    }

    public CPEdit getEdit() {
        return mCheckCodeInput.getEdit();
    }

    public String getCheckCode() {
        return mCheckCodeInput.getText();
    }

    public void setCheckCode(String code) {
        mCheckCodeInput.setText(code);
    }

    /**
     * Line under the field, e.g. which number the code went to; empty hides it.
     */
    public void setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overridden so a listener set on the whole view handles only send-button taps; taps
        // elsewhere in the layout do not reach it.
        mSendButton.setOnClickListener(listener);
    }

    public void setSendTipText(String text) {
        mSendText = text;
        // During a countdown only the stored text changes, and the seconds label stays on the
        // button.
        if (!mCounting) {
            mSendButton.setText(text);
        }
    }

    public void setSendTipTextColor(int color) {
        mSendButton.setTextColor(color);
    }

    public void setSendTipTextSize(float sizeSp) {
        mSendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setSendButtonBack(int resId) {
        mSendButton.setBackgroundResource(resId);
    }

    public void enableSend(boolean enabled) {
        // A running countdown wins over the caller: enableSend(true) while counting leaves the
        // button disabled until resetCountDown enables it.
        mSendButton.setEnabled(enabled && !mCounting);
    }

    public void startCountDown() {
        // Cancels any earlier timer so two countdowns never write to the button at once.
        stopTimer();
        mCounting = true;
        mSendButton.setEnabled(false);
        mTimer = new CountDownTimer(COUNT_DOWN, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42300 ms left shows as "42s".
                mSendButton.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Runs when the time is up, so the button is enabled again with the resend text
                // without any call from the caller.
                resetCountDown();
            }
        };
        mTimer.start();
    }

    public void stopCountDown() {
        resetCountDown();
    }

    /**
     * Ends a countdown and makes the button say it can send again.
     */
    public void resetCountDown() {
        // Shared by onFinish and stopCountDown. The label always becomes the resend string, not
        // mSendText.
        stopTimer();
        mCounting = false;
        mSendButton.setEnabled(true);
        mSendButton.setText(getContext().getString(R.string.common_sms_resend));
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from updating a button that is no longer attached.
        stopTimer();
        super.onDetachedFromWindow();
    }
}
