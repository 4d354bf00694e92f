/*
 * Adds a middle ButtonSpec that is bound after the parent's onCreate. The middle button follows
 * the same rules: it is hidden without text, and a tap dismisses the dialog before running its
 * listener.
 */
package com.jd.pay.quanotor.widget.dialog;

import android.content.Context;
import android.os.Bundle;

import com.jd.lib.jdpaycode.R;

/**
 * PayAlertDialog with a third button between the positive and the negative one.
 */
public class ThreeButtonDialog extends PayAlertDialog {

    private final ButtonSpec mMiddle = new ButtonSpec();

    public ThreeButtonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindButton(R.id.jdpay_cpdialog_btn_back, mMiddle);
    }

    public void setMiddleButton(String text, android.view.View.OnClickListener listener) {
        mMiddle.set(text, listener);
    }
}
