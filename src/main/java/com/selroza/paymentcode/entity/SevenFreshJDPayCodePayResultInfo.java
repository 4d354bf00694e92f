/*
 * Decrypted pay result for one integrator, built by PayDisplayData; payAmount has only a getter.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 付款成功后返回给7fresh的支付结果
 */
public class SevenFreshJDPayCodePayResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String payAmount;

    public String getPayAmount() {
        return payAmount;
    }
}
