/*
 * Abstract auth strategy that the caller passes as JSON in "jdpay_Processer". The activity parses
 * it as AuthPayHandler and takes orderPayParam from it. Calls run payWithAuth first, which sends
 * the SMS, and then payWithConfirmAuth, which checks the code. Each reports back through the given
 * ResultCallback.
 */
package com.selroza.bindcard.ui;

import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.core.ui.ResultCallback;
import com.selroza.bindcard.protocol.CPOrderPayParam;
import com.selroza.bindcard.protocol.CPPayConfirmAuthParam;
import com.selroza.bindcard.protocol.CPPayParamAuth;

import java.io.Serializable;

/**
 * 绑卡鉴权处理：由启动方以JSON形式传给绑卡页面
 */
public abstract class AuthPayBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 订单支付参数
     */
    public CPOrderPayParam orderPayParam;

    /**
     * 提交银行卡信息鉴权，成功后下发短信
     */
    public abstract void payWithAuth(CPActivity activity, CPPayParamAuth param, ResultCallback callback);

    /**
     * 提交短信验证码确认鉴权
     */
    public abstract void payWithConfirmAuth(CPActivity activity, CPPayConfirmAuthParam param, ResultCallback callback);
}
