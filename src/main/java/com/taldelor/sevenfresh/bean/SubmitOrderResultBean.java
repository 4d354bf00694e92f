/*
 * Reports the outcome of submitting an order through one SubmitOrderInfoBean, which holds the
 * order id, two flags and a list of items under noSkuIdList. SkuListItemBean describes one item
 * with Strings for its id, name, image, price and buying texts, plus two separate gift flags.
 * SettlementOrderListBean reuses the same item type for its own list.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderResultBean extends BaseBean {
    private SubmitOrderInfoBean submitOrderInfo;

    public SubmitOrderInfoBean getSubmitOrderInfo() {
        return submitOrderInfo;
    }

    public void setSubmitOrderInfo(SubmitOrderInfoBean submitOrderInfo) {
        this.submitOrderInfo = submitOrderInfo;
    }

    public static class SubmitOrderInfoBean implements Serializable {
        /**
         * long primitive, so it reads 0 when absent.
         */
        private long orderId;
        /**
         * changePrice and saleOut are independent flags that default to false. Both can be true at
         * once, and this class does not tie either one to noSkuIdList being non-empty.
         */
        private boolean changePrice;
        private boolean saleOut;
        /**
         * Null until set. A null list and an empty list are different states, and callers must
         * handle both.
         */
        private List<SkuListItemBean> noSkuIdList;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public boolean isChangePrice() {
            return changePrice;
        }

        public void setChangePrice(boolean changePrice) {
            this.changePrice = changePrice;
        }

        public boolean isSaleOut() {
            return saleOut;
        }

        public void setSaleOut(boolean saleOut) {
            this.saleOut = saleOut;
        }

        public List<SkuListItemBean> getNoSkuIdList() {
            return noSkuIdList;
        }

        public void setNoSkuIdList(List<SkuListItemBean> noSkuIdList) {
            this.noSkuIdList = noSkuIdList;
        }

        public static class SkuListItemBean implements Serializable {
            /**
             * skuId is a String here, while SeckilPriceBean.Skus and UpcBean hold theirs as long.
             * Matching items across those beans needs a conversion such as Long.parseLong, which
             * throws NumberFormatException on non-numeric text.
             */
            private String skuId;
            private String skuName;
            private String imageUrl;
            /**
             * Kept as a String, so parse it before doing arithmetic.
             */
            private String jdPrice;
            private String buyUnit;
            private String buyNumDesc;
            private String saleSpecDesc;
            private String serviceTag;
            /**
             * gift and isGift are two separate fields, with the accessors isGift and isIsGift.
             * Setting one leaves the other unchanged, so code that checks for a gift item must
             * know which one was filled.
             */
            private boolean gift;
            private boolean isGift;

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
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

            public boolean isGift() {
                return gift;
            }

            public void setGift(boolean gift) {
                this.gift = gift;
            }

            public boolean isIsGift() {
                return isGift;
            }

            public void setIsGift(boolean isGift) {
                this.isGift = isGift;
            }
        }
    }
}
