/*
 * Filled by CounterApi.requestCouponPlan and sent to queryCouponPlan; couponId "JDPCOUPONDISUSE"
 * stands for no coupon, and the reply is a PlanResult.
 */
package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.RequestParam;

/**
 * Asks for the installment plans of a channel under one coupon.
 */
public class CouponPlanParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    public String payId;
    public String couponId;
    public String couponPayInfo;
    public String defaultPlanId;
}
