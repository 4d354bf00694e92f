/*
 * Holds one cart snapshot: a store id, three price totals kept as strings, a ware count, and three
 * lists of wares: those grouped under suit promotions, the invalid ones and the recommended ones.
 * Every ware is a WareInfosBean, wherever it sits. WareInfosBean extends
 * ProductDetailBean.WareInfoBean with cart fields and can itself hold gift wares and its own
 * promotion. All nested types are static and Serializable, so Java serialization can write the
 * whole tree from a CartBean down; a field of a type that is not Serializable would make that
 * throw NotSerializableException.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class CartBean implements Serializable {
    private String storeId;
    /**
     * Prices stay as strings exactly as received and nothing here parses or checks them. Any sum
     * or comparison must parse them first and handle a null or non-numeric value there.
     */
    private String baseTotalPrice;
    private String discountTotalPrice;
    private String reduceTotalPrice;
    /**
     * Primitive, so it reads 0 both when unset and when the count is truly zero; nothing here ties
     * it to the sizes of the ware lists.
     */
    private int calcWareNumber;
    /**
     * Set on its own, not derived from recommendSkuList, so the flag and the list can disagree.
     */
    private boolean hasRecommendlist;
    /**
     * Lists start null, not empty, so callers must null-check them. Getters hand back the stored
     * list itself, so any change through a returned list alters this bean.
     */
    private List<SuitPromotionsBean> suitPromotions;
    private List<WareInfosBean> invalidWareInfos;
    private List<WareInfosBean> recommendSkuList;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getBaseTotalPrice() {
        return baseTotalPrice;
    }

    public void setBaseTotalPrice(String baseTotalPrice) {
        this.baseTotalPrice = baseTotalPrice;
    }

    public String getDiscountTotalPrice() {
        return discountTotalPrice;
    }

    public void setDiscountTotalPrice(String discountTotalPrice) {
        this.discountTotalPrice = discountTotalPrice;
    }

    public String getReduceTotalPrice() {
        return reduceTotalPrice;
    }

    public void setReduceTotalPrice(String reduceTotalPrice) {
        this.reduceTotalPrice = reduceTotalPrice;
    }

    public int getCalcWareNumber() {
        return calcWareNumber;
    }

    public void setCalcWareNumber(int calcWareNumber) {
        this.calcWareNumber = calcWareNumber;
    }

    public boolean isHasRecommendlist() {
        return hasRecommendlist;
    }

    public void setHasRecommendlist(boolean hasRecommendlist) {
        this.hasRecommendlist = hasRecommendlist;
    }

    public List<SuitPromotionsBean> getSuitPromotions() {
        return suitPromotions;
    }

    public void setSuitPromotions(List<SuitPromotionsBean> suitPromotions) {
        this.suitPromotions = suitPromotions;
    }

    public List<WareInfosBean> getInvalidWareInfos() {
        return invalidWareInfos;
    }

    public void setInvalidWareInfos(List<WareInfosBean> invalidWareInfos) {
        this.invalidWareInfos = invalidWareInfos;
    }

    public List<WareInfosBean> getRecommendSkuList() {
        return recommendSkuList;
    }

    public void setRecommendSkuList(List<WareInfosBean> recommendSkuList) {
        this.recommendSkuList = recommendSkuList;
    }

    /**
     * Groups the wares that share one promotion with the texts to show for it and, through
     * fullPromoResultInfo, the gifts it yields.
     */
    public static class SuitPromotionsBean implements Serializable {
        private FullPromoResultInfoBean fullPromoResultInfo;
        private String promotionId;
        private List<ShowTextsBeanX> showTexts;
        private List<WareInfosBean> wareInfos;

        public FullPromoResultInfoBean getFullPromoResultInfo() {
            return fullPromoResultInfo;
        }

        public void setFullPromoResultInfo(FullPromoResultInfoBean fullPromoResultInfo) {
            this.fullPromoResultInfo = fullPromoResultInfo;
        }

        public String getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }

        public List<ShowTextsBeanX> getShowTexts() {
            return showTexts;
        }

        public void setShowTexts(List<ShowTextsBeanX> showTexts) {
            this.showTexts = showTexts;
        }

        public List<WareInfosBean> getWareInfos() {
            return wareInfos;
        }

        public void setWareInfos(List<WareInfosBean> wareInfos) {
            this.wareInfos = wareInfos;
        }

        /**
         * Gift entries reuse WareInfosBean, so a gift carries every ware field, including its own
         * gift list.
         */
        public static class FullPromoResultInfoBean implements Serializable {
            private List<WareInfosBean> giftInfos;

            public List<WareInfosBean> getGiftInfos() {
                return giftInfos;
            }

            public void setGiftInfos(List<WareInfosBean> giftInfos) {
                this.giftInfos = giftInfos;
            }
        }

        /**
         * Four free-form strings; none is required, so any may be null.
         */
        public static class ShowTextsBeanX implements Serializable {
            private String showTag;
            private String showMsg;
            private String showMsg2;
            private String toast;

            public String getShowTag() {
                return showTag;
            }

            public void setShowTag(String showTag) {
                this.showTag = showTag;
            }

            public String getShowMsg() {
                return showMsg;
            }

            public void setShowMsg(String showMsg) {
                this.showMsg = showMsg;
            }

            public String getShowMsg2() {
                return showMsg2;
            }

            public void setShowMsg2(String showMsg2) {
                this.showMsg2 = showMsg2;
            }

            public String getToast() {
                return toast;
            }

            public void setToast(String toast) {
                this.toast = toast;
            }
        }
    }

    /**
     * Redeclaring Serializable covers this class's own fields. The fields inherited from
     * ProductDetailBean.WareInfoBean are written only if that class is Serializable too; otherwise
     * they are rebuilt through its no-argument constructor when read back.
     */
    public static class WareInfosBean extends ProductDetailBean.WareInfoBean implements Serializable {
        private String totalPrice;
        private String inCartId;
        /**
         * Kept as int rather than boolean, so the values that mark a checked ware are set by
         * callers and not limited here.
         */
        private int check;
        private int clickType;
        private boolean showCheckbox;
        private List<String> tips;
        /**
         * Nests the same type, so a ware's gifts can in turn hold gifts; code that walks it
         * recursively has to stop at null or empty lists.
         */
        private List<WareInfosBean> wareGiftInfos;
        private boolean invalidWareInfo;
        private boolean nodivider;
        private boolean numbercannotEdit;
        private boolean outOfLimitWareinfo;
        private boolean showSuit;
        /**
         * Can point back to the SuitPromotionsBean whose wareInfos lists this ware. Java
         * serialization writes such a cycle once and restores it, but any other recursive walk
         * over the fields needs to track visited objects.
         */
        private SuitPromotionsBean suitPromotionsBean;

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getInCartId() {
            return inCartId;
        }

        public void setInCartId(String inCartId) {
            this.inCartId = inCartId;
        }

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }

        public boolean isShowCheckbox() {
            return showCheckbox;
        }

        public void setShowCheckbox(boolean showCheckbox) {
            this.showCheckbox = showCheckbox;
        }

        public List<String> getTips() {
            return tips;
        }

        public void setTips(List<String> tips) {
            this.tips = tips;
        }

        public List<WareInfosBean> getWareGiftInfos() {
            return wareGiftInfos;
        }

        public void setWareGiftInfos(List<WareInfosBean> wareGiftInfos) {
            this.wareGiftInfos = wareGiftInfos;
        }

        public boolean isInvalidWareInfo() {
            return invalidWareInfo;
        }

        public void setInvalidWareInfo(boolean invalidWareInfo) {
            this.invalidWareInfo = invalidWareInfo;
        }

        public boolean isNodivider() {
            return nodivider;
        }

        public void setNodivider(boolean nodivider) {
            this.nodivider = nodivider;
        }

        public boolean isNumbercannotEdit() {
            return numbercannotEdit;
        }

        public void setNumbercannotEdit(boolean numbercannotEdit) {
            this.numbercannotEdit = numbercannotEdit;
        }

        public boolean isOutOfLimitWareinfo() {
            return outOfLimitWareinfo;
        }

        public void setOutOfLimitWareinfo(boolean outOfLimitWareinfo) {
            this.outOfLimitWareinfo = outOfLimitWareinfo;
        }

        public boolean isShowSuit() {
            return showSuit;
        }

        public void setShowSuit(boolean showSuit) {
            this.showSuit = showSuit;
        }

        public SuitPromotionsBean getSuitPromotionsBean() {
            return suitPromotionsBean;
        }

        public void setSuitPromotionsBean(SuitPromotionsBean suitPromotionsBean) {
            this.suitPromotionsBean = suitPromotionsBean;
        }
    }
}
