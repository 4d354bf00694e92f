/*
 * Full-window, translucent dialog shown when the user cannot receive the SMS code; it is built
 * only on show. The caller must call setCallback before show, because initView reads the
 * ConfirmModel for the layout choice and the rebind state. The close and acknowledge buttons call
 * setFullView(false) on the model, then dismiss. The rebind button is active only when the model's
 * sign result is non-empty.
 */
package com.selroza.bindcard.ui.presenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.ui.JDPayBindCardActivity;

public class SmsNotReceiveDialog extends Dialog {


    private Context context;
    public static boolean defaultFullView = false;
    private View contentView;
    private LinearLayout titleLayout;
    private TextView rebindText;
    private TextView knowText;
    private CPTitleBar titleBar;
    private ConfirmModel callback;

    public SmsNotReceiveDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    /**
     * Private so that every instance uses the translucent, no-title theme.
     */
    private SmsNotReceiveDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setCallback(ConfirmModel callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // With a null context it only logs and returns, leaving the dialog with no content view.
        if (context == null) {
            PayLogger.log(PayLogger.TAG, "context is null");
            return;
        }

        if (!callback.isUseFullView()) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.jdpay_common_sms_not_receive_fragment, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.jdpay_common_sms_not_receive_full_fragment, null);

        }

        // Both layouts are expected to contain the title bar under the half-title id.
        titleBar = (CPTitleBar) contentView.findViewById(R.id.jdpay_sms_half_title);

        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_cancel);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        ((JDPayBindCardActivity) context).setTitleBar(titleBar);

        titleLayout = (LinearLayout) contentView.findViewById(R.id.title_layout);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setFullView(false) runs before dismiss(), which happens ahead of the dismiss
                // listener that SmsPresenter attaches and that checks isFullView().
                callback.setFullView(false);
                dismiss();
            }
        });

        knowText = (TextView) contentView.findViewById(R.id.jdpay_can_not_receive_sms_code_i_know);
        rebindText = (TextView) contentView.findViewById(R.id.jdpay_can_not_receive_sms_code_rebinding);

        knowText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.setFullView(false);
                dismiss();
            }
        });

        setupRebindButton();

        setContentView(contentView);
        // Not cancellable, so the back key and outside taps do not close it; only the buttons do.
        setCancelable(false);
    }

    private void setupRebindButton() {
        // An empty or null sign result leaves rebind in the secondary text colour with no click
        // listener, so tapping it does nothing.
        if (TextUtils.isEmpty(callback.getSignResult())) {
            rebindText.setTextColor(((JDPayBindCardActivity)context).getResources().getColor(R.color.txt_secondary));
        } else {
            rebindText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // getPayInfo's return value is discarded. Only the two listed sign results
                    // dismiss the dialog; any other non-empty value leaves it open.
                    callback.getPayInfo();
                    if ("CHECKMOBILE".equals(callback.getSignResult())) {
                        dismiss();
                    } else if ("MODIFYCARDINFO".equals(callback.getSignResult())) {
                        dismiss();
                    }
                }
            });
        }
    }
}
