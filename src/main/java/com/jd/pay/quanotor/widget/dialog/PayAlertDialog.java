/*
 * The setters only store values; onCreate reads them once when the dialog is first shown. It hides
 * the title or message when empty and binds each ButtonSpec to its button in the layout. Values
 * set after the dialog has been created do not change what is displayed. ButtonSpec holds a
 * button's text, its listener and whether it shows. bindButton is protected so subclasses can bind
 * more buttons the same way.
 */
package com.jd.pay.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;

/**
 * Alert of the payment screens: an optional title, a message and up to two buttons. A tap on a
 * button dismisses the dialog and then runs the button's listener.
 */
public class PayAlertDialog extends Dialog {

    private String mTitle = null;
    private String mMessage = null;
    private int mButtonColorRes = 0;
    /**
     * Both start hidden; a button appears only after its setter gets non-empty text.
     */
    protected final ButtonSpec mPositive = new ButtonSpec();
    protected final ButtonSpec mNegative = new ButtonSpec();

    public PayAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_common_cp_dialog);
        TextView title = (TextView) findViewById(R.id.txt_title);
        TextView message = (TextView) findViewById(R.id.txt_msg);
        title.setText(mTitle);
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        message.setText(mMessage);
        message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        bindButton(R.id.jdpay_cpdialog_btn_ok, mPositive);
        bindButton(R.id.jdpay_cpdialog_btn_cancel, mNegative);
        // Zero means no colour was set, so the layout's own colour stays.
        if (mButtonColorRes != 0) {
            ((TextView) findViewById(R.id.jdpay_cpdialog_btn_cancel)).setTextColor(getContext().getResources().getColor(mButtonColorRes));
        }
    }

    /**
     * Returns this so the title and message setters can be chained.
     */
    public PayAlertDialog setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public PayAlertDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    /**
     * The main action, drawn highlighted.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        mPositive.set(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        mNegative.set(text, listener);
    }

    /**
     * Text colour of the negative button, as a colour resource.
     */
    public void setButtonColor(int colorResId) {
        mButtonColorRes = colorResId;
    }

    /**
     * A button without text stays hidden.
     */
    protected void bindButton(int id, final ButtonSpec spec) {
        TextView button = (TextView) findViewById(id);
        // A layout without this id leaves nothing to bind.
        if (button == null) {
            return;
        }
        if (!spec.shown) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(spec.text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so a listener that opens another dialog
                // does so after this one is gone.
                dismiss();
                if (spec.listener != null) {
                    spec.listener.onClick(v);
                }
            }
        });
    }

    protected static class ButtonSpec {
        boolean shown = false;
        String text = null;
        View.OnClickListener listener = null;

        void set(String text, View.OnClickListener listener) {
            // Null or empty text hides the button even when a listener is given.
            this.shown = !TextUtils.isEmpty(text);
            this.text = text;
            this.listener = listener;
        }
    }
}
