/*
 * PaymentCodeRequest copies channelType, channelId and channelSign into the channelSeed and
 * modifyPayChannel requests.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 付款码使用的支付方式
 */
public class PayChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String channelId;
    public String channelType;
    public String channelName;
    /**
     * 支付方式签名，请求种子时回传
     */
    public String channelSign;
    public String logo;
}
