/*
 * An element of ChannelData's top and combined channels. ChannelData.getCommendChannel picks the
 * first one that has planInfo, and token names the channel in requestCouponPlan.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A channel of a combined payment that can be paid in installments, with its plans and coupons.
 */
public class CombinChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String token;

    public String remark;

    public PlanInfo planInfo;

    private CouponInfo couponInfo;

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    /**
     * The coupon with pid couponId among those offered with plan planId, or null. The coupon list
     * is the channel's for every plan.
     */
    public ChannelCoupon getChannelCoupon(String couponId, String planId) {
        if (couponInfo == null || couponInfo.couponList == null || TextUtils.isEmpty(couponId)) {
            return null;
        }
        // Skips null entries and returns the first pid match, so duplicate pids resolve to the
        // earliest coupon; e.g. couponId "c2" in [c1, null, c2] returns the third entry.
        for (ChannelCoupon coupon : couponInfo.couponList) {
            if (coupon != null && couponId.equals(coupon.pid)) {
                return coupon;
            }
        }
        return null;
    }
}
