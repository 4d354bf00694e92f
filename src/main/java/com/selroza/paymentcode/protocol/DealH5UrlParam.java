/*
 * Adds sessionKey and url to the login fields that BaseParam captures when constructed.
 */
package com.selroza.paymentcode.protocol;

/**
 * 获取免登跳转地址入参
 */
public class DealH5UrlParam extends PayCodeProtocol.BaseParam {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String url;
}
