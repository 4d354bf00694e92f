/*
 * The message can be set before or after the dialog is shown. setMessage stores it, and
 * showMessage pushes it to the TextView once onCreate has found that view.
 */
package com.jd.pay.quanotor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;

/**
 * Spinner with a line of text, shown while a payment screen waits for the server.
 */
public class LoadingDialog extends Dialog {

    private TextView mMessageView = null;
    private String mMessage = null;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_common_cp_progressdialog);
        mMessageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
        // Applies a message that was set before the dialog was created.
        showMessage();
    }

    public void setMessage(String message) {
        mMessage = message;
        showMessage();
    }

    private void showMessage() {
        // Null until onCreate runs; the stored mMessage is applied then.
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
            // A null or empty message hides the text line and leaves only the spinner.
            mMessageView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        }
    }
}
