/*
 * Pairs a share flag with an OrderShareBean of text fields, both set and read only through
 * accessors.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class PayOrderShareBean extends BaseBean {
    /**
     * Kept apart from orderShare: share can be true while orderShare is null, or false while it is
     * filled. Callers reading the nested bean must check it for null themselves.
     */
    private boolean share;
    private OrderShareBean orderShare;

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public OrderShareBean getOrderShare() {
        return orderShare;
    }

    public void setOrderShare(OrderShareBean orderShare) {
        this.orderShare = orderShare;
    }

    public static class OrderShareBean implements Serializable {
        private String title;
        private String content;
        private String url;
        /**
         * url and h5Url are two separate strings with no fallback between them, and an unset one
         * reads as null.
         */
        private String h5Url;
        /**
         * A single String rather than a list, stored without parsing.
         */
        private String payGiftPackets;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public String getPayGiftPackets() {
            return payGiftPackets;
        }

        public void setPayGiftPackets(String payGiftPackets) {
            this.payGiftPackets = payGiftPackets;
        }
    }
}
