/*
 * Holds a message listing as nested value objects. The outer bean wraps DataBean, which wraps
 * MessageInfoListBean, which holds an unread count and a list of MsgList entries. Each MsgList
 * entry may carry an Extra. Data enters only through setters and leaves only through getters;
 * nothing is computed or validated. Any level left unset reads as null, so a caller walking data,
 * messageInfoList and msgLists must check each step. The nested classes are Serializable, while
 * the outer bean is Serializable only if BaseBean makes it so.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class MessageResultBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Declares no serialVersionUID, so the JVM derives one from the class's fields. Adding,
     * removing or retyping a field makes earlier serialized instances unreadable. The same holds
     * for every nested class here.
     */
    public static class DataBean implements Serializable {
        private MessageInfoListBean messageInfoList;

        public MessageInfoListBean getMessageInfoList() {
            return messageInfoList;
        }

        public void setMessageInfoList(MessageInfoListBean messageInfoList) {
            this.messageInfoList = messageInfoList;
        }
    }

    public static class MessageInfoListBean implements Serializable {
        /**
         * Kept apart from msgLists, and nothing ties it to the list size. A count of 3 alongside
         * an empty or null list is representable.
         */
        private int unReadCounts;
        private List<MsgList> msgLists;

        public int getUnReadCounts() {
            return unReadCounts;
        }

        public void setUnReadCounts(int unReadCounts) {
            this.unReadCounts = unReadCounts;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this bean. setMsgLists likewise keeps the caller's own reference.
         */
        public List<MsgList> getMsgLists() {
            return msgLists;
        }

        public void setMsgLists(List<MsgList> msgLists) {
            this.msgLists = msgLists;
        }
    }

    public static class MsgList implements Serializable {
        private String title;
        private String content;
        private String imgUrl;
        private String url;
        private long sendTime;
        /**
         * extras and extra are unrelated fields. Setting the string never fills the Extra object,
         * or the reverse, so both, one or neither may be present.
         */
        private String extras;
        private Extra extra;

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

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }

        public String getExtras() {
            return extras;
        }

        public void setExtras(String extras) {
            this.extras = extras;
        }

        public Extra getExtra() {
            return extra;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }

        public static class Extra implements Serializable {
            private int markType;
            private int messageType;
            private long orderId;
            private String pin;
            private String skuId;
            private String buyUnit;
            /**
             * Prices are kept as text, and this class does no parsing or arithmetic on them.
             */
            private String jdPrice;
            private String skuName;

            public int getMarkType() {
                return markType;
            }

            public void setMarkType(int markType) {
                this.markType = markType;
            }

            public int getMessageType() {
                return messageType;
            }

            public void setMessageType(int messageType) {
                this.messageType = messageType;
            }

            public long getOrderId() {
                return orderId;
            }

            public void setOrderId(long orderId) {
                this.orderId = orderId;
            }

            public String getPin() {
                return pin;
            }

            public void setPin(String pin) {
                this.pin = pin;
            }

            public String getSkuId() {
                return skuId;
            }

            public void setSkuId(String skuId) {
                this.skuId = skuId;
            }

            public String getBuyUnit() {
                return buyUnit;
            }

            public void setBuyUnit(String buyUnit) {
                this.buyUnit = buyUnit;
            }

            public String getJdPrice() {
                return jdPrice;
            }

            public void setJdPrice(String jdPrice) {
                this.jdPrice = jdPrice;
            }

            public String getSkuName() {
                return skuName;
            }

            public void setSkuName(String skuName) {
                this.skuName = skuName;
            }
        }
    }
}
