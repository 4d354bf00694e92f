/*
 * Menu dialog with a refresh button, reported to MoreMenuListener as option 0, and a cancel
 * button. Both buttons close the dialog first.
 */
package com.selroza.paymentcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jd.lib.jdpaycode.R;

/**
 * 付款码"更多"菜单：刷新付款码（选项0）或取消
 */
public class MoreMenuDialog extends Dialog {

    /**
     * uiData may be null, in which case the refresh button is disabled just as when entranceInfo
     * is missing.
     */
    public MoreMenuDialog(Context context, PaymentCodeUiData uiData, int theme, final MoreMenuListener listener) {
        super(context, theme);
        setContentView(R.layout.jdpay_paymentcode_menu_dialog);
        View refresh = findViewById(R.id.btn_pay_refrush);
        // Without entrance info there is no code to refresh.
        refresh.setEnabled(uiData != null && uiData.entranceInfo != null);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the refresh runs with the menu already gone; a
                // null listener only closes it.
                dismiss();
                if (listener != null) {
                    listener.onOptionSelected(0);
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface MoreMenuListener {
        void onOptionSelected(int option);
    }
}
