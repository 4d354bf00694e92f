/*
 * Combines an int business value, a long skuId, a coupon list and a nested BikeInfoBean. Each part
 * is null or 0 until set, and nothing here ties them together.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpcBean extends BaseBean {
    /**
     * int primitive that reads 0 when absent; the codes it takes are defined outside this class.
     */
    private int business;
    private long skuId;
    /**
     * Declared as ArrayList rather than List, unlike the other coupon lists. Callers must pass an
     * ArrayList and cannot hand in other kinds of List.
     */
    private ArrayList<SettleCouponBean.CouponBean> couponInfoList;
    private BikeInfoBean bikeInfo;

    public int getBusiness() {
        return business;
    }

    public void setBusiness(int business) {
        this.business = business;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public ArrayList<SettleCouponBean.CouponBean> getCouponInfoList() {
        return couponInfoList;
    }

    public void setCouponInfoList(ArrayList<SettleCouponBean.CouponBean> couponInfoList) {
        this.couponInfoList = couponInfoList;
    }

    public BikeInfoBean getBikeInfo() {
        return bikeInfo;
    }

    public void setBikeInfo(BikeInfoBean bikeInfo) {
        this.bikeInfo = bikeInfo;
    }

    public static class BikeInfoBean implements Serializable {
        /**
         * status is an int that defaults to 0, while cartNo and cmdNo are Strings kept as given.
         */
        private int status;
        private String cartNo;
        private String cmdNo;
        /**
         * Each entry wraps only a showMsg String. The list is null until set.
         */
        private List<ShowTextListBean> showTextList;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCartNo() {
            return cartNo;
        }

        public void setCartNo(String cartNo) {
            this.cartNo = cartNo;
        }

        public String getCmdNo() {
            return cmdNo;
        }

        public void setCmdNo(String cmdNo) {
            this.cmdNo = cmdNo;
        }

        public List<ShowTextListBean> getShowTextList() {
            return showTextList;
        }

        public void setShowTextList(List<ShowTextListBean> showTextList) {
            this.showTextList = showTextList;
        }

        public static class ShowTextListBean implements Serializable {
            private String showMsg;

            public String getShowMsg() {
                return showMsg;
            }

            public void setShowMsg(String showMsg) {
                this.showMsg = showMsg;
            }
        }
    }
}
