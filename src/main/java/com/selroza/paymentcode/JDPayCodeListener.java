package com.selroza.paymentcode;

import android.app.Activity;

/**
 * 付款码页面回调给接入方的事件
 */
public interface JDPayCodeListener {

    /**
     * 点击帮助
     */
    void onHelpClick(Activity activity, int requestCode);

    /**
     * 点击微信卡片
     */
    void onWeChatCardClick(Activity activity, int requestCode);

    /**
     * 付款码开通状态变化
     */
    void onOpenStateChanged(boolean isOpen);
}
