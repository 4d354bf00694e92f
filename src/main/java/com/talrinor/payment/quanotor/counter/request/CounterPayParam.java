/*
 * Filled by CounterApi.pay and mapped to the pay URL by CounterProtocols, with PayResultData as
 * the reply.
 */
package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.RequestParam;

/**
 * Pays a cashier session through a channel's token with the coupon and installment plan chosen
 * and the user's pay password.
 */
public class CounterPayParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String payId;
    public String token;
    public String couponId;
    public String planId;
    public String password;
}
