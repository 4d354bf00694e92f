/*
 * Holds the coupon and plan choices carried between the coupon page and the installment pages;
 * there is no logic here, and callers read and write the public fields directly.
 */
package com.talrinor.payment.quanotor.counter.ui.selection;

import com.talrinor.payment.quanotor.counter.entity.PlanResult;

import java.io.Serializable;

/**
 * What the user has chosen so far between the coupon page and the installment pages.
 */
public class CouponSelection implements Serializable {

    /**
     * Kept fixed so that a stored serialized form stays readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** a coupon (or "no coupon") was picked on the coupon page */
    public boolean couponChosen;

    /** the coupon waiting for its plan to be chosen; "" when none */
    public String couponId = "";

    /** plans the server gave for the last coupon asked about */
    public PlanResult planResult;

    /** the coupon's default plan is the channel's one, so no new plan had to be chosen */
    public boolean planMatched;

    /** a plan was picked on an installment page */
    public boolean planSelected;

    /** the installment page lists the channel's own plans rather than those of couponData */
    public boolean isFullFenqi = true;

    /** coupon the channel takes once a plan is picked */
    public String defaultCouponId = "";

    /** plans offered under defaultCouponId */
    public PlanResult couponData;
}
