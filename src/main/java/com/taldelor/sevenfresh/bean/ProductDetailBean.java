/*
 * Models a product's detail data. The outer bean wraps one WareInfoBean, which holds identifiers,
 * prices, purchase-quantity strings and flags, and nests beans for seckill timing, shipment text,
 * images, promotions, related SKUs, sale attributes and service tags. All types only hold
 * properties; no method parses, validates or links one field to another, so any relation, such as
 * a related SKU's value ids against the sale-attribute lists, must be worked out by callers. List
 * and array getters return the stored object itself, not a copy. RecommendBean.WareInfosBean
 * extends WareInfoBean, so any field added, removed or retyped here changes that type too.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDetailBean extends BaseBean {
    /**
     * Null until setWareInfo is called.
     */
    private WareInfoBean wareInfo;

    public WareInfoBean getWareInfo() {
        return wareInfo;
    }

    public void setWareInfo(WareInfoBean wareInfo) {
        this.wareInfo = wareInfo;
    }

    /**
     * Serializable with no declared serialVersionUID. RecommendBean.WareInfosBean inherits these
     * fields, so a structural change here alters the computed serial form of both types and breaks
     * deserializing instances written before the change.
     */
    public static class WareInfoBean implements Serializable {
        private int storeId;
        /**
         * skuId is a String here and in ShowTextsBean but a long in RelationWareInfo, so matching
         * a related SKU to this one needs a conversion. For example, Long.parseLong on this value
         * throws NumberFormatException on null or non-numeric text.
         */
        private String skuId;
        private String skuName;
        private String imgUrl;
        private String av;
        private String bigFieldUrl;
        /**
         * The three prices are kept as Strings, so they carry whatever text was set and any
         * comparison or sum needs parsing first. Compared as text, "9.9".compareTo("10") is
         * positive although 9.9 is less than 10.
         */
        private String jdPrice;
        private String marketPrice;
        private String miaoShaPrice;
        /**
         * buyNum and the unit counts down to maxBuyUnitNum are Strings as well. Code doing
         * arithmetic with them must parse each one and handle null, since nothing here supplies a
         * default.
         */
        private String buyNum;
        private String buyUnit;
        private String buyUnitInCart;
        private String startBuyDesc;
        private String startBuyUnitNum;
        private String stepBuyUnitNum;
        private String maxBuyUnitNum;
        private String saleSpecDesc;
        /**
         * serviceTag, servicetagName and serviceTagId are single values, independent of the
         * serviceTags list below, whose entries have their own id and name; setting one side never
         * updates the other.
         */
        private String serviceTag;
        private String features;
        private String servicetagName;
        private int serviceTagId;
        /**
         * status and buyButtonType default to 0 when unset, so 0 is indistinguishable from a
         * missing value.
         */
        private int status;
        private int buyButtonType;
        /**
         * addCart and pop default to false when unset.
         */
        private boolean addCart;
        private boolean pop;
        /**
         * Null, not empty, until set, so callers iterating it must check first.
         */
        private List<String> toasts;
        /**
         * The name is kept as spelled. The bean property is therefore loction, and renaming the
         * field or its accessors changes the property name that any name-based mapping relies on.
         */
        private int[] loction;
        /**
         * Null until set, like every nested bean and list from here down, so a call such as
         * getSeckillInfo().isStarted() must be guarded.
         */
        private SeckillInfoBean seckillInfo;
        private ShipmentInfoBean shipmentInfo;
        private List<ImageInfoListBean> imageInfoList;
        private List<PromotionTypesBean> promotionTypes;
        private List<RelationWareInfo> relationWareInfos;
        /**
         * Its element type, SaleAttrInfo, differs from RelationWareInfo.SaleAttrInfosBean; both
         * sit in lists named saleAttrInfos but hold different fields.
         */
        private List<SaleAttrInfo> saleAttrInfos;
        private List<ServiceTagBean> serviceTags;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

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

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getAv() {
            return av;
        }

        public void setAv(String av) {
            this.av = av;
        }

        public String getBigFieldUrl() {
            return bigFieldUrl;
        }

        public void setBigFieldUrl(String bigFieldUrl) {
            this.bigFieldUrl = bigFieldUrl;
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

        public String getMiaoShaPrice() {
            return miaoShaPrice;
        }

        public void setMiaoShaPrice(String miaoShaPrice) {
            this.miaoShaPrice = miaoShaPrice;
        }

        public String getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(String buyNum) {
            this.buyNum = buyNum;
        }

        public String getBuyUnit() {
            return buyUnit;
        }

        public void setBuyUnit(String buyUnit) {
            this.buyUnit = buyUnit;
        }

        public String getBuyUnitInCart() {
            return buyUnitInCart;
        }

        public void setBuyUnitInCart(String buyUnitInCart) {
            this.buyUnitInCart = buyUnitInCart;
        }

        public String getStartBuyDesc() {
            return startBuyDesc;
        }

        public void setStartBuyDesc(String startBuyDesc) {
            this.startBuyDesc = startBuyDesc;
        }

        public String getStartBuyUnitNum() {
            return startBuyUnitNum;
        }

        public void setStartBuyUnitNum(String startBuyUnitNum) {
            this.startBuyUnitNum = startBuyUnitNum;
        }

        public String getStepBuyUnitNum() {
            return stepBuyUnitNum;
        }

        public void setStepBuyUnitNum(String stepBuyUnitNum) {
            this.stepBuyUnitNum = stepBuyUnitNum;
        }

        public String getMaxBuyUnitNum() {
            return maxBuyUnitNum;
        }

        public void setMaxBuyUnitNum(String maxBuyUnitNum) {
            this.maxBuyUnitNum = maxBuyUnitNum;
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

        public String getFeatures() {
            return features;
        }

        public void setFeatures(String features) {
            this.features = features;
        }

        public String getServicetagName() {
            return servicetagName;
        }

        public void setServicetagName(String servicetagName) {
            this.servicetagName = servicetagName;
        }

        public int getServiceTagId() {
            return serviceTagId;
        }

        public void setServiceTagId(int serviceTagId) {
            this.serviceTagId = serviceTagId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getBuyButtonType() {
            return buyButtonType;
        }

        public void setBuyButtonType(int buyButtonType) {
            this.buyButtonType = buyButtonType;
        }

        public boolean isAddCart() {
            return addCart;
        }

        public void setAddCart(boolean addCart) {
            this.addCart = addCart;
        }

        public boolean isPop() {
            return pop;
        }

        public void setPop(boolean pop) {
            this.pop = pop;
        }

        public List<String> getToasts() {
            return toasts;
        }

        public void setToasts(List<String> toasts) {
            this.toasts = toasts;
        }

        /**
         * Returns the array itself, so writing into it changes this bean's state for every holder.
         */
        public int[] getLoction() {
            return loction;
        }

        public void setLoction(int[] loction) {
            this.loction = loction;
        }

        public SeckillInfoBean getSeckillInfo() {
            return seckillInfo;
        }

        public void setSeckillInfo(SeckillInfoBean seckillInfo) {
            this.seckillInfo = seckillInfo;
        }

        public ShipmentInfoBean getShipmentInfo() {
            return shipmentInfo;
        }

        public void setShipmentInfo(ShipmentInfoBean shipmentInfo) {
            this.shipmentInfo = shipmentInfo;
        }

        public List<ImageInfoListBean> getImageInfoList() {
            return imageInfoList;
        }

        public void setImageInfoList(List<ImageInfoListBean> imageInfoList) {
            this.imageInfoList = imageInfoList;
        }

        public List<PromotionTypesBean> getPromotionTypes() {
            return promotionTypes;
        }

        public void setPromotionTypes(List<PromotionTypesBean> promotionTypes) {
            this.promotionTypes = promotionTypes;
        }

        public List<RelationWareInfo> getRelationWareInfos() {
            return relationWareInfos;
        }

        public void setRelationWareInfos(List<RelationWareInfo> relationWareInfos) {
            this.relationWareInfos = relationWareInfos;
        }

        public List<SaleAttrInfo> getSaleAttrInfos() {
            return saleAttrInfos;
        }

        public void setSaleAttrInfos(List<SaleAttrInfo> saleAttrInfos) {
            this.saleAttrInfos = saleAttrInfos;
        }

        public List<ServiceTagBean> getServiceTags() {
            return serviceTags;
        }

        public void setServiceTags(List<ServiceTagBean> serviceTags) {
            this.serviceTags = serviceTags;
        }

        /**
         * Holds seckill timing as a started flag, a long restseckillTime and a String startTime.
         * started changes only through setStarted; nothing recomputes it from the other two
         * fields.
         */
        public static class SeckillInfoBean implements Serializable {
            private boolean started;
            private long restseckillTime;
            private String startTime;

            public boolean isStarted() {
                return started;
            }

            public void setStarted(boolean started) {
                this.started = started;
            }

            public long getRestseckillTime() {
                return restseckillTime;
            }

            public void setRestseckillTime(long restseckillTime) {
                this.restseckillTime = restseckillTime;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }
        }

        /**
         * Wraps one display string, which is null until set.
         */
        public static class ShipmentInfoBean implements Serializable {
            private String showDeliveryDateAndTime;

            public String getShowDeliveryDateAndTime() {
                return showDeliveryDateAndTime;
            }

            public void setShowDeliveryDateAndTime(String showDeliveryDateAndTime) {
                this.showDeliveryDateAndTime = showDeliveryDateAndTime;
            }
        }

        /**
         * One image entry. The imageInfoList of these is separate from the single imgUrl and
         * bigFieldUrl strings on WareInfoBean, and nothing keeps them in step.
         */
        public static class ImageInfoListBean implements Serializable {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }
        }

        /**
         * One promotion of the product. promoId is a long, promotionSubType an int defaulting to 0
         * and forward a flag defaulting to false; showTexts is null until set.
         */
        public static class PromotionTypesBean implements Serializable {
            private long promoId;
            private String promotionName;
            private int promotionSubType;
            private boolean forward;
            private List<ShowTextsBean> showTexts;

            public long getPromoId() {
                return promoId;
            }

            public void setPromoId(long promoId) {
                this.promoId = promoId;
            }

            public String getPromotionName() {
                return promotionName;
            }

            public void setPromotionName(String promotionName) {
                this.promotionName = promotionName;
            }

            public int getPromotionSubType() {
                return promotionSubType;
            }

            public void setPromotionSubType(int promotionSubType) {
                this.promotionSubType = promotionSubType;
            }

            public boolean isForward() {
                return forward;
            }

            public void setForward(boolean forward) {
                this.forward = forward;
            }

            public List<ShowTextsBean> getShowTexts() {
                return showTexts;
            }

            public void setShowTexts(List<ShowTextsBean> showTexts) {
                this.showTexts = showTexts;
            }

            /**
             * Shares its simple name with PromotionInfoBean.PromotionTypeListBean.ShowTextsBean,
             * which adds an int num. The two are unrelated types, so code importing both must
             * qualify them and cannot assign one to the other.
             */
            public static class ShowTextsBean implements Serializable {
                private String showMsg;
                private String skuId;

                public String getShowMsg() {
                    return showMsg;
                }

                public void setShowMsg(String showMsg) {
                    this.showMsg = showMsg;
                }

                public String getSkuId() {
                    return skuId;
                }

                public void setSkuId(String skuId) {
                    this.skuId = skuId;
                }
            }
        }

        /**
         * A related SKU, keyed by a long skuId, with a list of sale-attribute value ids.
         */
        public static class RelationWareInfo implements Serializable {
            private long skuId;
            private List<SaleAttrInfosBean> saleAttrInfos;

            public long getSkuId() {
                return skuId;
            }

            public void setSkuId(long skuId) {
                this.skuId = skuId;
            }

            public List<SaleAttrInfosBean> getSaleAttrInfos() {
                return saleAttrInfos;
            }

            public void setSaleAttrInfos(List<SaleAttrInfosBean> saleAttrInfos) {
                this.saleAttrInfos = saleAttrInfos;
            }

            /**
             * Carries only valId as a long. It has the same type as
             * SaleAttrInfo.AttrInfosBean.valId, so comparing the two needs no conversion, unlike
             * skuId.
             */
            public static class SaleAttrInfosBean implements Serializable {
                private long valId;

                public long getValId() {
                    return valId;
                }

                public void setValId(long valId) {
                    this.valId = valId;
                }
            }
        }

        /**
         * A sale attribute: attrName with a list of AttrInfosBean entries, each pairing a long
         * valId with a String valName.
         */
        public static class SaleAttrInfo implements Serializable {
            private String attrName;
            private List<AttrInfosBean> attrInfos;

            public String getAttrName() {
                return attrName;
            }

            public void setAttrName(String attrName) {
                this.attrName = attrName;
            }

            public List<AttrInfosBean> getAttrInfos() {
                return attrInfos;
            }

            public void setAttrInfos(List<AttrInfosBean> attrInfos) {
                this.attrInfos = attrInfos;
            }

            public static class AttrInfosBean implements Serializable {
                private long valId;
                private String valName;

                public long getValId() {
                    return valId;
                }

                public void setValId(long valId) {
                    this.valId = valId;
                }

                public String getValName() {
                    return valName;
                }

                public void setValName(String valName) {
                    this.valName = valName;
                }
            }
        }

        /**
         * One entry of the serviceTags list. Its id and name mirror the single service-tag fields
         * on WareInfoBean, and servicetagTime is kept as an unparsed String.
         */
        public static class ServiceTagBean implements Serializable {
            private int serviceTagId;
            private String servicetagName;
            private String servicetagTime;

            public int getServiceTagId() {
                return serviceTagId;
            }

            public void setServiceTagId(int serviceTagId) {
                this.serviceTagId = serviceTagId;
            }

            public String getServicetagName() {
                return servicetagName;
            }

            public void setServicetagName(String servicetagName) {
                this.servicetagName = servicetagName;
            }

            public String getServicetagTime() {
                return servicetagTime;
            }

            public void setServicetagTime(String servicetagTime) {
                this.servicetagTime = servicetagTime;
            }
        }
    }
}
