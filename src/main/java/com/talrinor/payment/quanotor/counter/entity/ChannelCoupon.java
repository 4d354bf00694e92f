/*
 * One coupon of an installment channel, found by pid through CombinChannel.getChannelCoupon. Its
 * couponPayInfo is what requestCouponPlan sends along with the coupon id.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * A coupon of a channel.
 */
public class ChannelCoupon implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pid;

    public String logo;

    public String info;

    /** e.g. the valid period */
    public String remark;

    public boolean canUse;

    /** what the server needs back to price the coupon */
    public String couponPayInfo;

    private String useDesc;

    /** true when the plans change with this coupon and must be asked again */
    private boolean needAsk;

    public String getUseDesc() {
        return useDesc;
    }

    public boolean isNeedAsk() {
        return needAsk;
    }
}
