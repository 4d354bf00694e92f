/*
 * GuideDialog variant that keeps the texts, button and behavior but never shows the description
 * line.
 */
package com.selroza.paymentcode.ui;

import android.content.Context;
import android.view.View;

import com.jd.lib.jdpaycode.R;
import com.selroza.bindcard.entity.PaySetInfo;

import java.util.List;

/**
 * 简版设置支付密码弹框：只显示标题、提示和按钮
 */
public class PaySetPwdDialogSimple extends GuideDialog {

    public PaySetPwdDialogSimple(Context context, List<PaySetInfo> paySetInfoList, PayCodeArgs args, int theme, GuideListener listener) {
        super(context, paySetInfoList, args, theme, listener);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden after super.initViews, which may have made it visible through setTextOrHide.
        findViewById(R.id.txt_describe_tip).setVisibility(View.GONE);
    }
}
