/*
 * Plain mutable holder of dialog texts and URLs. Unset fields stay null, and GuideDialog falls
 * back to its own texts when they are empty.
 */
package com.selroza.paymentcode.ui;

/**
 * 付款码各弹框的展示参数
 */
public class PayCodeArgs {

    public String title;
    public String subTitle;
    public String tip;
    public String message;
    /**
     * 短信验证码输入框提示
     */
    public String smsHint;
    /**
     * 设置/修改支付密码的页面地址
     */
    public String modifyPwdUrl;
    /**
     * "忘记密码"打开的页面
     */
    public String pageCode;
}
