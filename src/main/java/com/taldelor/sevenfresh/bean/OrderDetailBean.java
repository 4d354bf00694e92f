/*
 * Describes one order as a tree of value objects. The outer bean holds an OrderInfoBean, which
 * gathers state, contact, shop, payment and price fields, flags, and lists of messages, line
 * items, state buttons and reasons, plus an InvoiceInfoBean. Every class only stores and returns
 * what its setters receive, with no computing, validating or cross-checking; for example,
 * shouldPrice is never derived from totalPrice and totalCouponPrice. Some nested types are reused:
 * OrderListBean extends StateButton, and OrderInvoiceListBean carries MyInvoiceBean, so field
 * changes here reach those beans too.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean extends BaseBean {
    private OrderInfoBean orderInfo;

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * The nested classes are static, so each can be created and serialized without an enclosing
     * instance. All are Serializable without a declared serialVersionUID, so the JVM derives one
     * from each class's fields, and any field change breaks reading instances serialized before
     * it.
     */
    public static class OrderInfoBean implements Serializable {
        /**
         * A long, so ids up to 9,223,372,036,854,775,807 fit without loss. It is 0 when never set,
         * which the class does not tell apart from a received 0.
         */
        private long orderId;
        private String storeId;
        /**
         * Defaults to 0 when never set, and is neither validated nor kept consistent with
         * stateTitle.
         */
        private int state;
        private String stateTitle;
        private String tip;
        private String name;
        /**
         * mobile and mobileMask are independent strings. Nothing here derives the masked form from
         * the full number, so updating one leaves the other unchanged.
         */
        private String mobile;
        private String mobileMask;
        private String address;
        private String shopName;
        private String shopAddressDetail;
        private String showOrderCreateTime;
        private String showdeliveryTime;
        private String cookTimeTip;
        private String paymentType;
        /**
         * paymentType text and paymentTypeId are stored separately and may disagree, since no
         * mapping between them exists in this class.
         */
        private int paymentTypeId;
        private int deliveryType;
        /**
         * Stored as a plain long with no countdown logic, so the value stays fixed after setting
         * however much time passes.
         */
        private long remainingPayTime;
        /**
         * All money fields here are Strings held verbatim. They carry whatever formatting the
         * setter received and need parsing before any arithmetic.
         */
        private String totalPrice;
        private String totalFeePrice;
        private String totalCouponPrice;
        private String shouldPrice;
        private String initFactPrice;
        private String refundAmout;
        private String buyWareSumDesc;
        private String afsUrl;
        private String extendCode2Url;
        /**
         * Primitive booleans default to false, so a flag that was never set reads the same as one
         * set to false.
         */
        private boolean extend;
        private boolean afsOrder;
        private boolean callCanBuym;
        /**
         * List fields are null until set, and their getters return the stored reference. Callers
         * must null-check, and any change made through a returned list changes this order.
         */
        private List<String> returnsTips;
        private List<UmsInfosBean> umsInfos;
        /**
         * Uses this file's nested OrderItemsBean. That is a different class from OrderListBean's
         * OrderItemsBean despite the same simple name, so imports must pick the right one.
         */
        private List<OrderItemsBean> orderItems;
        private List<StateButton> stateButtons;
        private List<Reason> reasons;
        private InvoiceInfoBean invoiceInfo;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateTitle() {
            return stateTitle;
        }

        public void setStateTitle(String stateTitle) {
            this.stateTitle = stateTitle;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobileMask() {
            return mobileMask;
        }

        public void setMobileMask(String mobileMask) {
            this.mobileMask = mobileMask;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopAddressDetail() {
            return shopAddressDetail;
        }

        public void setShopAddressDetail(String shopAddressDetail) {
            this.shopAddressDetail = shopAddressDetail;
        }

        public String getShowOrderCreateTime() {
            return showOrderCreateTime;
        }

        public void setShowOrderCreateTime(String showOrderCreateTime) {
            this.showOrderCreateTime = showOrderCreateTime;
        }

        public String getShowdeliveryTime() {
            return showdeliveryTime;
        }

        public void setShowdeliveryTime(String showdeliveryTime) {
            this.showdeliveryTime = showdeliveryTime;
        }

        public String getCookTimeTip() {
            return cookTimeTip;
        }

        public void setCookTimeTip(String cookTimeTip) {
            this.cookTimeTip = cookTimeTip;
        }

        public String getPaymentType() {
            return paymentType;
        }

        public void setPaymentType(String paymentType) {
            this.paymentType = paymentType;
        }

        public int getPaymentTypeId() {
            return paymentTypeId;
        }

        public void setPaymentTypeId(int paymentTypeId) {
            this.paymentTypeId = paymentTypeId;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }

        public long getRemainingPayTime() {
            return remainingPayTime;
        }

        public void setRemainingPayTime(long remainingPayTime) {
            this.remainingPayTime = remainingPayTime;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getTotalFeePrice() {
            return totalFeePrice;
        }

        public void setTotalFeePrice(String totalFeePrice) {
            this.totalFeePrice = totalFeePrice;
        }

        public String getTotalCouponPrice() {
            return totalCouponPrice;
        }

        public void setTotalCouponPrice(String totalCouponPrice) {
            this.totalCouponPrice = totalCouponPrice;
        }

        public String getShouldPrice() {
            return shouldPrice;
        }

        public void setShouldPrice(String shouldPrice) {
            this.shouldPrice = shouldPrice;
        }

        public String getInitFactPrice() {
            return initFactPrice;
        }

        public void setInitFactPrice(String initFactPrice) {
            this.initFactPrice = initFactPrice;
        }

        public String getRefundAmout() {
            return refundAmout;
        }

        public void setRefundAmout(String refundAmout) {
            this.refundAmout = refundAmout;
        }

        public String getBuyWareSumDesc() {
            return buyWareSumDesc;
        }

        public void setBuyWareSumDesc(String buyWareSumDesc) {
            this.buyWareSumDesc = buyWareSumDesc;
        }

        public String getAfsUrl() {
            return afsUrl;
        }

        public void setAfsUrl(String afsUrl) {
            this.afsUrl = afsUrl;
        }

        public String getExtendCode2Url() {
            return extendCode2Url;
        }

        public void setExtendCode2Url(String extendCode2Url) {
            this.extendCode2Url = extendCode2Url;
        }

        public boolean isExtend() {
            return extend;
        }

        public void setExtend(boolean extend) {
            this.extend = extend;
        }

        public boolean isAfsOrder() {
            return afsOrder;
        }

        public void setAfsOrder(boolean afsOrder) {
            this.afsOrder = afsOrder;
        }

        public boolean isCallCanBuym() {
            return callCanBuym;
        }

        public void setCallCanBuym(boolean callCanBuym) {
            this.callCanBuym = callCanBuym;
        }

        public List<String> getReturnsTips() {
            return returnsTips;
        }

        public void setReturnsTips(List<String> returnsTips) {
            this.returnsTips = returnsTips;
        }

        public List<UmsInfosBean> getUmsInfos() {
            return umsInfos;
        }

        public void setUmsInfos(List<UmsInfosBean> umsInfos) {
            this.umsInfos = umsInfos;
        }

        public List<OrderItemsBean> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<OrderItemsBean> orderItems) {
            this.orderItems = orderItems;
        }

        public List<StateButton> getStateButtons() {
            return stateButtons;
        }

        public void setStateButtons(List<StateButton> stateButtons) {
            this.stateButtons = stateButtons;
        }

        public List<Reason> getReasons() {
            return reasons;
        }

        public void setReasons(List<Reason> reasons) {
            this.reasons = reasons;
        }

        public InvoiceInfoBean getInvoiceInfo() {
            return invoiceInfo;
        }

        public void setInvoiceInfo(InvoiceInfoBean invoiceInfo) {
            this.invoiceInfo = invoiceInfo;
        }

        /**
         * Wraps one content string per entry of umsInfos.
         */
        public static class UmsInfosBean implements Serializable {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Inherits the fields and accessors of ProductDetailBean.WareInfoBean and adds buyNumDesc
         * and isGift. An order line therefore exposes the product fields plus these two.
         */
        public static class OrderItemsBean extends ProductDetailBean.WareInfoBean implements Serializable {
            private String buyNumDesc;
            private boolean isGift;

            public String getBuyNumDesc() {
                return buyNumDesc;
            }

            public void setBuyNumDesc(String buyNumDesc) {
                this.buyNumDesc = buyNumDesc;
            }

            /**
             * Because the boolean field is named isGift, the JavaBeans accessors are isIsGift and
             * setIsGift. Bean introspection reports the property as isGift, so renaming either
             * accessor changes that property name.
             */
            public boolean isIsGift() {
                return isGift;
            }

            public void setIsGift(boolean isGift) {
                this.isGift = isGift;
            }
        }

        /**
         * Pairs a numeric buttonId with its display text. OrderListBean's StateButton subclasses
         * this with no additions, so both share these two fields.
         */
        public static class StateButton implements Serializable {
            private int buttonId;
            private String buttonText;

            public int getButtonId() {
                return buttonId;
            }

            public void setButtonId(int buttonId) {
                this.buttonId = buttonId;
            }

            public String getButtonText() {
                return buttonText;
            }

            public void setButtonText(String buttonText) {
                this.buttonText = buttonText;
            }
        }

        /**
         * Holds a single showMsg string per entry of the reasons list.
         */
        public static class Reason implements Serializable {
            private String showMsg;

            public String getShowMsg() {
                return showMsg;
            }

            public void setShowMsg(String showMsg) {
                this.showMsg = showMsg;
            }
        }

        /**
         * Groups the order's invoice state: status and type codes kept beside their display names,
         * the issued invoices in myInvoice, and canApply details. Each code and its name are
         * stored side by side and never checked against each other.
         */
        public static class InvoiceInfoBean implements Serializable {
            private MyInvoiceBean myInvoice;
            private boolean show;
            private int status;
            private String statusName;
            private int uniqueType;
            private String uniqueTypeName;
            private String headTypeName;
            private String contentTypeName;
            /**
             * The field and its nested class share the name canApply. getCanApply() returns the
             * CanApplyBean object, which is null until set, while getCanApply().isCanApply() reads
             * the flag inside it, which defaults to false.
             */
            private CanApplyBean canApply;

            public MyInvoiceBean getMyInvoice() {
                return myInvoice;
            }

            public void setMyInvoice(MyInvoiceBean myInvoice) {
                this.myInvoice = myInvoice;
            }

            public boolean isShow() {
                return show;
            }

            public void setShow(boolean show) {
                this.show = show;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            public int getUniqueType() {
                return uniqueType;
            }

            public void setUniqueType(int uniqueType) {
                this.uniqueType = uniqueType;
            }

            public String getUniqueTypeName() {
                return uniqueTypeName;
            }

            public void setUniqueTypeName(String uniqueTypeName) {
                this.uniqueTypeName = uniqueTypeName;
            }

            public String getHeadTypeName() {
                return headTypeName;
            }

            public void setHeadTypeName(String headTypeName) {
                this.headTypeName = headTypeName;
            }

            public String getContentTypeName() {
                return contentTypeName;
            }

            public void setContentTypeName(String contentTypeName) {
                this.contentTypeName = contentTypeName;
            }

            public CanApplyBean getCanApply() {
                return canApply;
            }

            public void setCanApply(CanApplyBean canApply) {
                this.canApply = canApply;
            }

            public static class CanApplyBean implements Serializable {
                private boolean canApply;
                /**
                 * Stored beside the flag with no rule linking them, so it can be set whether
                 * canApply is true or false.
                 */
                private String msg;

                public boolean isCanApply() {
                    return canApply;
                }

                public void setCanApply(boolean canApply) {
                    this.canApply = canApply;
                }

                public String getMsg() {
                    return msg;
                }

                public void setMsg(String msg) {
                    this.msg = msg;
                }
            }
        }

        /**
         * Declared inside OrderInfoBean rather than InvoiceInfoBean, although InvoiceInfoBean is
         * what holds it. OrderInvoiceListBean also uses this type, so both beans share its shape.
         */
        public static class MyInvoiceBean implements Serializable {
            private List<InvoiceListBean> invoiceList;

            public List<InvoiceListBean> getInvoiceList() {
                return invoiceList;
            }

            public void setInvoiceList(List<InvoiceListBean> invoiceList) {
                this.invoiceList = invoiceList;
            }

            public static class InvoiceListBean implements Serializable {
                /**
                 * Each invoice carries its own orderId, independent of OrderInfoBean.orderId, and
                 * nothing here checks that they match.
                 */
                private long orderId;
                private String invoiceNo;
                /**
                 * Held as a plain string; no link is built or checked here.
                 */
                private String fileUrl;

                public long getOrderId() {
                    return orderId;
                }

                public void setOrderId(long orderId) {
                    this.orderId = orderId;
                }

                public String getInvoiceNo() {
                    return invoiceNo;
                }

                public void setInvoiceNo(String invoiceNo) {
                    this.invoiceNo = invoiceNo;
                }

                public String getFileUrl() {
                    return fileUrl;
                }

                public void setFileUrl(String fileUrl) {
                    this.fileUrl = fileUrl;
                }
            }
        }
    }
}
