/*
 * Carries one order from the merchant app into the cashier. The app fills it through the setters,
 * and JDPay.access puts it into the intent as a serializable extra. CPOrderPayParam's constructor
 * then copies all six values, field for field, into the access request. No setter checks its
 * value, so nulls and empty strings reach the request unchanged.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * What a merchant app hands to the cashier to pay one order: the merchant and its order, the
 * order's signature, the user's session key, where the call comes from and the display mode.
 */
public class AccessParam implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A field added here reaches the server only if CPOrderPayParam's constructor copies it as
     * well.
     */
    private String merchant;
    private String orderId;
    private String signData;
    private String sessionKey;
    private String source;
    private String mode;

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
