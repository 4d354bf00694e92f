/*
 * Holds a success flag and a list of UmsInfosBean entries, each a plain set of order ids, an index
 * and display text. There are no constructors or parsing code. Fields start at false, 0 or null
 * and are filled only through the setters.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class LogictisBean {

    private boolean success;
    /**
     * Stays null until setUmsInfos is called, so code that iterates it has to handle null.
     */
    private List<UmsInfosBean> umsInfos;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<UmsInfosBean> getUmsInfos() {
        return umsInfos;
    }

    public void setUmsInfos(List<UmsInfosBean> umsInfos) {
        this.umsInfos = umsInfos;
    }

    /**
     * Order ids come in two types: deliveryOrderId as a String and orderId as a long. The time and
     * date fields are Strings, so no parsing or formatting happens in this class.
     */
    public static class UmsInfosBean {

        private String content;
        private String deliveryOrderId;
        private int index;
        private long orderId;
        private String showOperateTime;
        private String showOrderCreateDate;
        private String title;

        public String getDeliveryOrderId() {
            return deliveryOrderId;
        }

        public void setDeliveryOrderId(String deliveryOrderId) {
            this.deliveryOrderId = deliveryOrderId;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getShowOperateTime() {
            return showOperateTime;
        }

        public void setShowOperateTime(String showOperateTime) {
            this.showOperateTime = showOperateTime;
        }

        public String getShowOrderCreateDate() {
            return showOrderCreateDate;
        }

        public void setShowOrderCreateDate(String showOrderCreateDate) {
            this.showOrderCreateDate = showOrderCreateDate;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }
    }
}
