/*
 * Coupon part of a CombinChannel. getChannelCoupon searches couponList by pid, and defaultCouponId
 * names the chosen coupon.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The coupons of a channel and the one chosen.
 */
public class CouponInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String defaultCouponId;

    public List<ChannelCoupon> couponList;
}
