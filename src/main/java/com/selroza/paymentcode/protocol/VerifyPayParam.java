/*
 * Unlike VerifyPasswordParam, this class has no encrypt override, so the password goes out exactly
 * as the caller set it.
 */
package com.selroza.paymentcode.protocol;

/**
 * 付款时校验支付密码入参，密码已加密
 */
public class VerifyPayParam extends PayCodeProtocol.BaseParam {

    private static final long serialVersionUID = 1L;

    public String password;
    public String paySequenseId;
    public String paymentCode;
    public String payWayType;
}
