/*
 * Holds a paged list of orders. The outer bean wraps PageInfoListBean, which pairs a totalPage
 * count with a pageList of PageListBean summaries, each carrying order items and state buttons.
 * Data flows in only through setters and out through getters, with no paging logic or checks.
 * totalPage is stored as received and never compared with the size of pageList. StateButton
 * inherits its fields from OrderDetailBean, while OrderItemsBean is a separate class with its own
 * fields.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean extends BaseBean {
    private PageInfoListBean pageInfoList;

    public PageInfoListBean getPageInfoList() {
        return pageInfoList;
    }

    public void setPageInfoList(PageInfoListBean pageInfoList) {
        this.pageInfoList = pageInfoList;
    }

    /**
     * Like its nested classes, it declares no serialVersionUID. The JVM derives one from the
     * fields, so a field change breaks reading earlier serialized instances.
     */
    public static class PageInfoListBean implements Serializable {
        /**
         * Defaults to 0 when never set, which cannot be told apart from a received 0.
         */
        private int totalPage;
        private List<PageListBean> pageList;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * Returns the stored list reference. It is null until set, and edits made through it
         * change this bean.
         */
        public List<PageListBean> getPageList() {
            return pageList;
        }

        public void setPageList(List<PageListBean> pageList) {
            this.pageList = pageList;
        }

        public static class PageListBean implements Serializable {
            private long orderId;
            private int state;
            private String stateTitle;
            private String shouldPrice;
            private String buyWareSumDesc;
            private String groupsDetailUrl;
            private boolean callCanBuym;
            /**
             * Null until set. Each element is this file's OrderItemsBean, not OrderDetailBean's,
             * so items cannot be passed where the detail type is expected.
             */
            private List<OrderItemsBean> orderItems;
            private List<StateButton> stateButtons;

            public long getOrderId() {
                return orderId;
            }

            public void setOrderId(long orderId) {
                this.orderId = orderId;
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

            public String getShouldPrice() {
                return shouldPrice;
            }

            public void setShouldPrice(String shouldPrice) {
                this.shouldPrice = shouldPrice;
            }

            public String getBuyWareSumDesc() {
                return buyWareSumDesc;
            }

            public void setBuyWareSumDesc(String buyWareSumDesc) {
                this.buyWareSumDesc = buyWareSumDesc;
            }

            public String getGroupsDetailUrl() {
                return groupsDetailUrl;
            }

            public void setGroupsDetailUrl(String groupsDetailUrl) {
                this.groupsDetailUrl = groupsDetailUrl;
            }

            public boolean isCallCanBuym() {
                return callCanBuym;
            }

            public void setCallCanBuym(boolean callCanBuym) {
                this.callCanBuym = callCanBuym;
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

            /**
             * A standalone line-item class, not a subclass of the product bean that
             * OrderDetailBean's items extend, so fields added there do not appear here.
             */
            public static class OrderItemsBean implements Serializable {
                /**
                 * A long here but a String in MessageResultBean's Extra. Copying between them
                 * needs explicit conversion, such as Long.parseLong on the string.
                 */
                private long skuId;
                private String skuName;
                private String imageUrl;
                private String jdPrice;
                /**
                 * A float, so 1.5 is held exactly but 0.1 only approximately (about 0.100000001).
                 * Compare or display it with that rounding in mind; it defaults to 0.0.
                 */
                private float buyNum;
                /**
                 * A separate string, not derived from buyNum, so the two can disagree.
                 */
                private String buyNumDesc;
                private String buyUnit;
                private String saleSpecDesc;
                private String serviceTag;
                /**
                 * serviceTag text and serviceTagId are stored separately with no mapping between
                 * them.
                 */
                private int serviceTagId;
                private boolean isGift;

                public long getSkuId() {
                    return skuId;
                }

                public void setSkuId(long skuId) {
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

                public float getBuyNum() {
                    return buyNum;
                }

                public void setBuyNum(float buyNum) {
                    this.buyNum = buyNum;
                }

                public String getBuyNumDesc() {
                    return buyNumDesc;
                }

                public void setBuyNumDesc(String buyNumDesc) {
                    this.buyNumDesc = buyNumDesc;
                }

                public String getBuyUnit() {
                    return buyUnit;
                }

                public void setBuyUnit(String buyUnit) {
                    this.buyUnit = buyUnit;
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

                public int getServiceTagId() {
                    return serviceTagId;
                }

                public void setServiceTagId(int serviceTagId) {
                    this.serviceTagId = serviceTagId;
                }

                /**
                 * The field is named isGift, so the JavaBeans accessors are isIsGift and
                 * setIsGift, giving an introspected property named isGift.
                 */
                public boolean isIsGift() {
                    return isGift;
                }

                public void setIsGift(boolean isGift) {
                    this.isGift = isGift;
                }
            }

            /**
             * Adds nothing to OrderDetailBean.OrderInfoBean.StateButton, so it has the same
             * buttonId and buttonText and is Serializable through it. Each element can be used as
             * the parent type. A List of this type is still not a List of the parent type, because
             * Java generics are invariant.
             */
            public static class StateButton extends OrderDetailBean.OrderInfoBean.StateButton {
            }
        }
    }
}
