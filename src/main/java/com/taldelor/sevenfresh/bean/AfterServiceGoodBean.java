/*
 * Response listing the goods of an order that can go into an after-sale request, one WareListBean
 * per line. Values are stored as received: ids are numbers or strings, prices are strings and
 * quantities are floats. No checks or conversions happen here.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class AfterServiceGoodBean extends BaseBean {
    private List<WareListBean> wareList;

    public List<WareListBean> getWareList() {
        return wareList;
    }

    public void setWareList(List<WareListBean> wareList) {
        this.wareList = wareList;
    }

    /**
     * Serializable, so a chosen line can be passed to the next screen in an Intent.
     */
    public static class WareListBean implements Serializable {
        /**
         * skuId is a long, while uuid is a separate string id; both are kept exactly as received.
         */
        private long skuId;
        private String uuid;
        private String skuName;
        private String imageUrl;
        /**
         * Prices are held as preformatted strings and are shown without parsing; they must be
         * parsed before they can be compared or added.
         */
        private String jdPrice;
        private String marketPrice;
        private String buyUnit;
        /**
         * Quantity text ready for display, kept separate from the numeric buyNum.
         */
        private String buyNumDesc;
        private String saleSpecDesc;
        private String serviceTag;
        /**
         * buyNum and afsCapableAmount are floats, so they can carry fractions such as 1.5. Steps
         * such as 0.1 are not exact in float, so compare these values with a tolerance.
         */
        private float buyNum;
        private float afsCapableAmount;
        /**
         * salemode and piece are kept as received and default to 0 and false when unset.
         */
        private int salemode;
        private boolean piece;

        public long getSkuId() {
            return skuId;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getSkuName() {
            return skuName;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getJdPrice() {
            return jdPrice;
        }

        public void setJdPrice(String jdPrice) {
            this.jdPrice = jdPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public String getBuyUnit() {
            return buyUnit;
        }

        public void setBuyUnit(String buyUnit) {
            this.buyUnit = buyUnit;
        }

        public String getBuyNumDesc() {
            return buyNumDesc;
        }

        public void setBuyNumDesc(String buyNumDesc) {
            this.buyNumDesc = buyNumDesc;
        }

        public String getSaleSpecDesc() {
            return saleSpecDesc;
        }

        public void setSaleSpecDesc(String saleSpecDesc) {
            this.saleSpecDesc = saleSpecDesc;
        }

        public String getServiceTag() {
            return serviceTag;
        }

        public void setServiceTag(String serviceTag) {
            this.serviceTag = serviceTag;
        }

        public float getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(float buyNum) {
            this.buyNum = buyNum;
        }

        public float getAfsCapableAmount() {
            return afsCapableAmount;
        }

        public void setAfsCapableAmount(float afsCapableAmount) {
            this.afsCapableAmount = afsCapableAmount;
        }

        public int getSalemode() {
            return salemode;
        }

        public void setSalemode(int salemode) {
            this.salemode = salemode;
        }

        public boolean isPiece() {
            return piece;
        }

        public void setPiece(boolean piece) {
            this.piece = piece;
        }
    }
}
