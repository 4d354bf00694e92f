/*
 * Models a settlement order as a tree. The top bean adds location and delivery flags to one
 * OrderInfoBean. That object holds the pin, store id and coordinates, several int flags, an
 * address, an invoice, computed totals, shipment choices, a toast message, and the coupon and
 * goods lists. ShipmentInfoBean nests the available dates, each with its time slots, and records
 * the chosen date and slot as two int positions. Prices and coordinates are Strings throughout,
 * and primitives fall back to 0 or false when a value is missing. Coupons reuse
 * SettleCouponBean.CouponBean and goods reuse ProductDetailBean.WareInfoBean, so changes to those
 * types reach this one.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class SettlementBean extends BaseBean {
    /**
     * needLoc and supportDelivery both default to false when absent.
     */
    private boolean needLoc;
    private boolean supportDelivery;
    /**
     * Null until set. Every order detail below lives in this one object, so read it through a null
     * check.
     */
    private OrderInfoBean orderInfo;

    public boolean isNeedLoc() {
        return needLoc;
    }

    public void setNeedLoc(boolean needLoc) {
        this.needLoc = needLoc;
    }

    public boolean isSupportDelivery() {
        return supportDelivery;
    }

    public void setSupportDelivery(boolean supportDelivery) {
        this.supportDelivery = supportDelivery;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * An ordinary field like the others, though it is declared after the accessors above. Its
     * getter is spelled islastOrder, so a caller looking for isLastOrder will not find it.
     */
    private boolean lastOrder;

    public boolean islastOrder() {
        return lastOrder;
    }

    public void setLastOrder(boolean lastOrder) {
        this.lastOrder = lastOrder;
    }

    /**
     * Static and Serializable, so it can be stored or passed on its own without the outer bean.
     */
    public static class OrderInfoBean implements Serializable {
        private String pin;
        /**
         * int primitive, so an absent store id reads 0.
         */
        private int storeId;
        private String lat;
        /**
         * lat and lon are both Strings, kept as given; nothing here parses or range-checks them.
         */
        private String lon;
        /**
         * nowBuy, isCheckPrice, usedCoupon and outOfStockStrategy are plain ints rather than
         * booleans or enums. Their valid codes are fixed outside this class, and an absent one
         * reads 0.
         */
        private int nowBuy;
        private int isCheckPrice;
        private int usedCoupon;
        private int outOfStockStrategy;
        /**
         * Primitive, so it is false when absent.
         */
        private boolean localHasStaffCoupon;
        /**
         * AddressInfoBean and InvoiceBean are held by reference, and this class adds no checks on
         * them.
         */
        private AddressInfoBean addressInfo;
        private InvoiceBean invoiceInfo;
        /**
         * Null until set, like the shipment and toast parts below, so each one needs its own null
         * check.
         */
        private CalOrderInfoBean calOrderInfo;
        private ShipmentInfoBean shipmentInfo;
        private ToastBean toast;
        /**
         * The same CouponBean type as in SettleCouponBean, so each entry can be sent back through
         * CouponBean.toJsonObject.
         */
        private List<SettleCouponBean.CouponBean> couponInfoList;
        /**
         * Goods in the settlement, using ProductDetailBean.WareInfoBean like the search and
         * session results.
         */
        private List<ProductDetailBean.WareInfoBean> wareInfos;

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public int getNowBuy() {
            return nowBuy;
        }

        public void setNowBuy(int nowBuy) {
            this.nowBuy = nowBuy;
        }

        public int getIsCheckPrice() {
            return isCheckPrice;
        }

        public void setIsCheckPrice(int isCheckPrice) {
            this.isCheckPrice = isCheckPrice;
        }

        public int getUsedCoupon() {
            return usedCoupon;
        }

        public void setUsedCoupon(int usedCoupon) {
            this.usedCoupon = usedCoupon;
        }

        public int getOutOfStockStrategy() {
            return outOfStockStrategy;
        }

        public void setOutOfStockStrategy(int outOfStockStrategy) {
            this.outOfStockStrategy = outOfStockStrategy;
        }

        public boolean isLocalHasStaffCoupon() {
            return localHasStaffCoupon;
        }

        public void setLocalHasStaffCoupon(boolean localHasStaffCoupon) {
            this.localHasStaffCoupon = localHasStaffCoupon;
        }

        public AddressInfoBean getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(AddressInfoBean addressInfo) {
            this.addressInfo = addressInfo;
        }

        public InvoiceBean getInvoiceInfo() {
            return invoiceInfo;
        }

        public void setInvoiceInfo(InvoiceBean invoiceInfo) {
            this.invoiceInfo = invoiceInfo;
        }

        public CalOrderInfoBean getCalOrderInfo() {
            return calOrderInfo;
        }

        public void setCalOrderInfo(CalOrderInfoBean calOrderInfo) {
            this.calOrderInfo = calOrderInfo;
        }

        public ShipmentInfoBean getShipmentInfo() {
            return shipmentInfo;
        }

        public void setShipmentInfo(ShipmentInfoBean shipmentInfo) {
            this.shipmentInfo = shipmentInfo;
        }

        public ToastBean getToast() {
            return toast;
        }

        public void setToast(ToastBean toast) {
            this.toast = toast;
        }

        public List<SettleCouponBean.CouponBean> getCouponInfoList() {
            return couponInfoList;
        }

        public void setCouponInfoList(List<SettleCouponBean.CouponBean> couponInfoList) {
            this.couponInfoList = couponInfoList;
        }

        public List<ProductDetailBean.WareInfoBean> getWareInfos() {
            return wareInfos;
        }

        public void setWareInfos(List<ProductDetailBean.WareInfoBean> wareInfos) {
            this.wareInfos = wareInfos;
        }

        /**
         * totalPrice, baseTotalPrice, discountTotalPrice, freight, rePrice and shouldPrice are all
         * Strings. Nothing here relates them, so any sum or cross-check must parse them first.
         */
        public static class CalOrderInfoBean implements Serializable {
            private String totalPrice;
            private String baseTotalPrice;
            private String discountTotalPrice;
            private String freight;
            private String rePrice;
            private String shouldPrice;

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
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

            public String getFreight() {
                return freight;
            }

            public void setFreight(String freight) {
                this.freight = freight;
            }

            public String getRePrice() {
                return rePrice;
            }

            public void setRePrice(String rePrice) {
                this.rePrice = rePrice;
            }

            public String getShouldPrice() {
                return shouldPrice;
            }

            public void setShouldPrice(String shouldPrice) {
                this.shouldPrice = shouldPrice;
            }
        }

        /**
         * Pairs the chosen shipment values with the options they are chosen from. deliveryDate,
         * shipStartTime and shipEndTime hold the current choice as Strings, and deliveryDates
         * lists every date with its slots.
         */
        public static class ShipmentInfoBean implements Serializable {
            /**
             * These three fields share names with fields of DeliveryDatesBean and
             * DeliveryTimesBean, but they are separate copies. Picking a new slot does not update
             * them unless the caller copies the values across.
             */
            private String deliveryDate;
            private String shipStartTime;
            private String shipEndTime;
            private String showDeliveryDateAndTime;
            private String cookTimeTip;
            /**
             * selectDatePos and selectTimePos default to 0. Nothing here checks them against the
             * sizes of deliveryDates or deliveryTimes. With two dates and selectDatePos set to 3,
             * for example, the error shows only when a caller uses it to index the list.
             */
            private int selectDatePos;
            private int selectTimePos;
            /**
             * Null until set. Each DeliveryDatesBean carries its own deliveryTimes list.
             */
            private List<DeliveryDatesBean> deliveryDates;

            public String getDeliveryDate() {
                return deliveryDate;
            }

            public void setDeliveryDate(String deliveryDate) {
                this.deliveryDate = deliveryDate;
            }

            public String getShipStartTime() {
                return shipStartTime;
            }

            public void setShipStartTime(String shipStartTime) {
                this.shipStartTime = shipStartTime;
            }

            public String getShipEndTime() {
                return shipEndTime;
            }

            public void setShipEndTime(String shipEndTime) {
                this.shipEndTime = shipEndTime;
            }

            public String getShowDeliveryDateAndTime() {
                return showDeliveryDateAndTime;
            }

            public void setShowDeliveryDateAndTime(String showDeliveryDateAndTime) {
                this.showDeliveryDateAndTime = showDeliveryDateAndTime;
            }

            public String getCookTimeTip() {
                return cookTimeTip;
            }

            public void setCookTimeTip(String cookTimeTip) {
                this.cookTimeTip = cookTimeTip;
            }

            public int getSelectDatePos() {
                return selectDatePos;
            }

            public void setSelectDatePos(int selectDatePos) {
                this.selectDatePos = selectDatePos;
            }

            public int getSelectTimePos() {
                return selectTimePos;
            }

            public void setSelectTimePos(int selectTimePos) {
                this.selectTimePos = selectTimePos;
            }

            public List<DeliveryDatesBean> getDeliveryDates() {
                return deliveryDates;
            }

            public void setDeliveryDates(List<DeliveryDatesBean> deliveryDates) {
                this.deliveryDates = deliveryDates;
            }

            /**
             * One date, with its raw value, its display text and its own list of slots.
             */
            public static class DeliveryDatesBean implements Serializable {
                private String deliveryDate;
                private String showDeliveryDate;
                private List<DeliveryTimesBean> deliveryTimes;

                public String getDeliveryDate() {
                    return deliveryDate;
                }

                public void setDeliveryDate(String deliveryDate) {
                    this.deliveryDate = deliveryDate;
                }

                public String getShowDeliveryDate() {
                    return showDeliveryDate;
                }

                public void setShowDeliveryDate(String showDeliveryDate) {
                    this.showDeliveryDate = showDeliveryDate;
                }

                public List<DeliveryTimesBean> getDeliveryTimes() {
                    return deliveryTimes;
                }

                public void setDeliveryTimes(List<DeliveryTimesBean> deliveryTimes) {
                    this.deliveryTimes = deliveryTimes;
                }

                /**
                 * One slot: start and end as Strings plus showShipTime for display. Nothing here
                 * orders the start and end or checks one against the other.
                 */
                public static class DeliveryTimesBean implements Serializable {
                    private String shipStartTime;
                    private String shipEndTime;
                    private String showShipTime;

                    public String getShipStartTime() {
                        return shipStartTime;
                    }

                    public void setShipStartTime(String shipStartTime) {
                        this.shipStartTime = shipStartTime;
                    }

                    public String getShipEndTime() {
                        return shipEndTime;
                    }

                    public void setShipEndTime(String shipEndTime) {
                        this.shipEndTime = shipEndTime;
                    }

                    public String getShowShipTime() {
                        return showShipTime;
                    }

                    public void setShowShipTime(String showShipTime) {
                        this.showShipTime = showShipTime;
                    }
                }
            }
        }

        /**
         * Holds one message together with a list of text options that can be selected.
         */
        public static class ToastBean implements Serializable {
            /**
             * This top-level showMsg is separate from each ShowTextsBean.showMsg; they only share
             * a name.
             */
            private String showMsg;
            private List<ShowTextsBean> showTexts;

            public String getShowMsg() {
                return showMsg;
            }

            public void setShowMsg(String showMsg) {
                this.showMsg = showMsg;
            }

            public List<ShowTextsBean> getShowTexts() {
                return showTexts;
            }

            public void setShowTexts(List<ShowTextsBean> showTexts) {
                this.showTexts = showTexts;
            }

            public static class ShowTextsBean implements Serializable {
                /**
                 * int id that reads 0 when absent, so 0 cannot be told apart from a missing id.
                 */
                private int showTextId;
                private String showMsg;
                /**
                 * Defaults to false. Nothing here keeps only one option selected, so the caller
                 * must enforce any single choice.
                 */
                private boolean selected;

                public int getShowTextId() {
                    return showTextId;
                }

                public void setShowTextId(int showTextId) {
                    this.showTextId = showTextId;
                }

                public String getShowMsg() {
                    return showMsg;
                }

                public void setShowMsg(String showMsg) {
                    this.showMsg = showMsg;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }
            }
        }
    }
}
