/*
 * Reply of requestCouponPlan.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * The plans the server offers under a chosen coupon.
 */
public class PlanResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public PlanInfo planInfo;

    /**
     * True for a null planInfo, a null planList or an empty planList, so callers need no further
     * null checks before reading plans.
     */
    public boolean isPlanInfoEmpty() {
        return planInfo == null || planInfo.planList == null || planInfo.planList.isEmpty();
    }
}
