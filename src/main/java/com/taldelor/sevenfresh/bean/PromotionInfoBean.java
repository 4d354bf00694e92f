/*
 * Holds a list of promotion entries, each with an int sub-type, an end time kept as a String and a
 * list of per-SKU texts that also carry an int num. The types only store and return values; no
 * method parses endTime or totals num. Every list getter returns the stored list itself, so
 * changes through it reach all holders.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionInfoBean extends BaseBean {
    private List<PromotionTypeListBean> promotionTypeList;

    public List<PromotionTypeListBean> getPromotionTypeList() {
        return promotionTypeList;
    }

    public void setPromotionTypeList(List<PromotionTypeListBean> promotionTypeList) {
        this.promotionTypeList = promotionTypeList;
    }

    public static class PromotionTypeListBean implements Serializable {
        private int promotionSubType;
        private String endTime;
        /**
         * Null, not empty, until set, so callers iterating it must check first.
         */
        private List<ShowTextsBean> showTexts;

        public int getPromotionSubType() {
            return promotionSubType;
        }

        public void setPromotionSubType(int promotionSubType) {
            this.promotionSubType = promotionSubType;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public List<ShowTextsBean> getShowTexts() {
            return showTexts;
        }

        public void setShowTexts(List<ShowTextsBean> showTexts) {
            this.showTexts = showTexts;
        }

        /**
         * Carries skuId, showMsg and num. It is independent of the ShowTextsBean nested under
         * ProductDetailBean, so changing fields here never affects that type.
         */
        public static class ShowTextsBean implements Serializable {
            private String skuId;
            private String showMsg;
            /**
             * Defaults to 0 when never set, so 0 cannot be told apart from a missing count.
             */
            private int num;

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getShowMsg() {
                return showMsg;
            }

            public void setShowMsg(String showMsg) {
                this.showMsg = showMsg;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
