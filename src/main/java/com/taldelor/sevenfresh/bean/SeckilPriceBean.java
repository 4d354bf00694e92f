/*
 * Wraps a list of per-SKU price entries. Each entry pairs a SKU id and a promotion id with a
 * regular price and a promotion price, and both prices are kept as Strings.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SeckilPriceBean extends BaseBean {
    /**
     * Null until set, so callers that iterate it must check for null first.
     */
    private List<Skus> skus;

    public List<Skus> getSkus() {
        return skus;
    }

    public void setSkus(List<Skus> skus) {
        this.skus = skus;
    }

    /**
     * Static and Serializable on its own, so it holds no reference to the outer bean and single
     * entries can be passed without it.
     */
    public static class Skus implements Serializable {
        /**
         * Both ids are long primitives, so an absent value reads as 0.
         */
        private long skuId;
        private long promotionId;
        private String price;
        private String promotionPrice;

        public long getSkuId() {
            return skuId;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        public long getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(long promotionId) {
            this.promotionId = promotionId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPromotionPrice() {
            return promotionPrice;
        }

        public void setPromotionPrice(String promotionPrice) {
            this.promotionPrice = promotionPrice;
        }
    }
}
