/*
 * Expiry year, expiry month and CVV, all kept as strings; ModifyPayWayBizData wraps this class.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 补全信用卡信息时提交的有效期和CVV
 */
public class BankCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String validYear;
    public String validMonth;
    public String cvv2;
}
