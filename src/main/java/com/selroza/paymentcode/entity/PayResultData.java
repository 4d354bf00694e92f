/*
 * Response of the payResult and verifyPay endpoints, and also the payload inside ResultPushInfo.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 付款码支付结果
 */
public class PayResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nextStep;
    public String paySequenseId;
    public String payWayType;
    public PayDisplayData displayData;
    public PayIndexControl resultCtrl;
}
