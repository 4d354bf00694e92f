/*
 * Pay outcome that finishPay serializes to JSON under "jdpay_Result"; only a payStatus of
 * JDP_PAY_SUCCESS leads to RESULT_SUCCESS.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 返回给调用方的支付结果
 */
public class CPPayResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * JDP_PAY_SUCCESS、JDP_PAY_CANCEL 等
     */
    public String payStatus;
}
