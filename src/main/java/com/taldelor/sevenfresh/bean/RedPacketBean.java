/*
 * Holds the result of a red packet grab: an int status, two notice strings and a list of
 * GrabRedPacketsBean entries, each with two double amounts, an int limit, an int couponType and a
 * String validate. Every type only stores and returns what was set; none checks one value against
 * another.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class RedPacketBean extends BaseBean {
    /**
     * Defaults to 0 when unset, so an unset status reads like a real 0.
     */
    private int status;
    private String grabTextNotice;
    private String grabSubTextNotice;
    /**
     * Null until set, and getGrabRedPackets returns the stored list itself rather than a copy.
     */
    private List<GrabRedPacketsBean> grabRedPackets;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGrabTextNotice() {
        return grabTextNotice;
    }

    public void setGrabTextNotice(String grabTextNotice) {
        this.grabTextNotice = grabTextNotice;
    }

    public String getGrabSubTextNotice() {
        return grabSubTextNotice;
    }

    public void setGrabSubTextNotice(String grabSubTextNotice) {
        this.grabSubTextNotice = grabSubTextNotice;
    }

    public List<GrabRedPacketsBean> getGrabRedPackets() {
        return grabRedPackets;
    }

    public void setGrabRedPackets(List<GrabRedPacketsBean> grabRedPackets) {
        this.grabRedPackets = grabRedPackets;
    }

    public static class GrabRedPacketsBean implements Serializable {
        /**
         * amount and needMoney are doubles, so summing values such as 0.1 and 0.2 gives
         * 0.30000000000000004. Callers that total or compare them exactly need to round first.
         */
        private double amount;
        private double needMoney;
        /**
         * limit and couponType default to 0 when unset.
         */
        private int limit;
        private int couponType;
        /**
         * Kept as a String and never parsed here.
         */
        private String validate;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getNeedMoney() {
            return needMoney;
        }

        public void setNeedMoney(double needMoney) {
            this.needMoney = needMoney;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public String getValidate() {
            return validate;
        }

        public void setValidate(String validate) {
            this.validate = validate;
        }
    }
}
