/*
 * Carries a flat set of status flags, a score and a coupon list, filled and read only through
 * accessors with no logic between them. The list element type is SettleCouponBean.CouponBean, so
 * changes to that class change what this bean holds.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class NewUserCouponInfo extends BaseBean {
    private int applyStatus;
    /**
     * apply and applyStatus are stored separately, and nothing keeps the boolean consistent with
     * the int. The int defaults to 0 when never set.
     */
    private boolean apply;
    private boolean alreadyGetCoupon;
    private boolean scoreHide;
    private int score;
    private List<SettleCouponBean.CouponBean> coupons;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isAlreadyGetCoupon() {
        return alreadyGetCoupon;
    }

    public void setAlreadyGetCoupon(boolean alreadyGetCoupon) {
        this.alreadyGetCoupon = alreadyGetCoupon;
    }

    public boolean isScoreHide() {
        return scoreHide;
    }

    public void setScoreHide(boolean scoreHide) {
        this.scoreHide = scoreHide;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public List<SettleCouponBean.CouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<SettleCouponBean.CouponBean> coupons) {
        this.coupons = coupons;
    }
}
