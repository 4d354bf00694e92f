/*
 * Dialog that prompts the user to set a payment password. Its texts come from PayCodeArgs with
 * fallbacks, plus the first PaySetInfo of the list if there is one. The button opens
 * BrowserActivity for result with the chosen URL, then closes the dialog and calls the listener
 * with a null result. PaySetPwdDialogSimple reuses all of this and only hides the description.
 */
package com.selroza.paymentcode.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.dialog.BaseDialog;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.bindcard.entity.PaySetInfo;
import com.selroza.paymentcode.browser.BrowserActivity;

import java.util.List;

/**
 * 引导设置支付密码的弹框：按钮打开设置页面（请求码1504），并通知监听方刷新入口信息
 */
public class GuideDialog extends BaseDialog {

    protected final PaymentCodeActivity activity;
    protected final PayCodeArgs args;
    protected final PaySetInfo paySetInfo;
    private final GuideListener listener;

    public GuideDialog(Context context, List<PaySetInfo> paySetInfoList, PayCodeArgs args, int theme, GuideListener listener) {
        super(context, theme);
        // The context must be a PaymentCodeActivity, which receives the setting page's result.
        this.activity = (PaymentCodeActivity) context;
        this.args = args;
        // Only the first entry is used. A null or empty list leaves paySetInfo null, which hides
        // the description and keeps the layout's own button text.
        this.paySetInfo = ListUtil.isEmpty(paySetInfoList) ? null : paySetInfoList.get(0);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdpay_paymentcode_guide_fragment;
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        TextView tipText = (TextView) findViewById(R.id.txt_tip);
        TextView descText = (TextView) findViewById(R.id.txt_describe_tip);
        TextView setButton = (TextView) findViewById(R.id.btn_sure);

        titleText.setText(!TextUtils.isEmpty(args.title) ? args.title : activity.getString(R.string.payment_code_set_pay_password));
        // tip falls back to subTitle, and the view is hidden when both are empty.
        String tip = !TextUtils.isEmpty(args.tip) ? args.tip : args.subTitle;
        setTextOrHide(tipText, tip);
        if (paySetInfo != null) {
            setTextOrHide(descText, paySetInfo.getDesc());
            if (paySetInfo.isButtonTextNonEmpty()) {
                setButton.setText(paySetInfo.getButtonText());
            }
        } else {
            descText.setVisibility(View.GONE);
        }
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSetPage();
            }
        });
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void openSetPage() {
        // A non-empty protocol URL from paySetInfo takes precedence over args.modifyPwdUrl.
        String url = paySetInfo != null && paySetInfo.isProtocalUrlNonEmpty() ? paySetInfo.getProtocalUrl() : args.modifyPwdUrl;
        // Without any URL no page opens, but the dialog still closes and the listener is still
        // notified.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setClass(activity, BrowserActivity.class);
            activity.startActivityForResult(intent, 1504);
        }
        dismiss();
        if (listener != null) {
            // null means there is no pay result; the listener runs right after the page is
            // started, not after it returns.
            listener.onPayResult(null);
        }
    }

    private static void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            // VISIBLE is set explicitly so that a view hidden by an earlier call shows again.
            view.setVisibility(View.VISIBLE);
        }
    }

    public interface GuideListener {
        void onPayResult(CPPayResultInfo payResult);
    }
}
