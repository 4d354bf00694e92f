/*
 * makeText and create both build an instance that holds the text. show runs on the main thread and
 * posts itself there when called from another thread. It then builds a new centred toast from the
 * SDK layout, using the static application context. The static sCurrent tracks the last toast
 * shown, so the next show cancels it first.
 */
package com.jd.pay.quanotor.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.AppContext;

/**
 * Short message of the payment screens, drawn in the SDK's own toast style. A new message
 * replaces the one on screen; empty text shows nothing.
 */
public class MessageToast {

    private static Toast sCurrent = null;

    private final String mText;

    private MessageToast(String text) {
        mText = text;
    }

    public static MessageToast makeText(String text) {
        return new MessageToast(text);
    }

    public static MessageToast create(String text) {
        return makeText(text);
    }

    public void show() {
        // Nothing shows while the application context is unset.
        if (TextUtils.isEmpty(mText) || AppContext.sAppContext == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The toast is built on the main looper, so calls from other threads move there and
            // run show again.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return;
        }
        Context context = AppContext.sAppContext;
        if (sCurrent != null) {
            sCurrent.cancel();
        }
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.jdpay_common_cp_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toastText);
        textView.setText(mText);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // Kept so the next call to show can cancel this toast.
        sCurrent = toast;
    }
}
