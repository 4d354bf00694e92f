/*
 * Holds a payment-status result. The outer bean carries one PayOrderInfoBean, which carries the
 * flags, identifiers, amounts and signing strings of a payment plus a list of PayChannelsBean
 * entries. Every type here only holds properties through a getter and setter per field, with no
 * logic, so nothing is validated or derived, and whatever a caller or a name-based mapper sets is
 * returned unchanged. Unset primitive fields read as zero or false and unset object fields as
 * null, so callers must tell a missing value from a real zero themselves.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class PayStatusBean extends BaseBean {
    /**
     * Null until setPayOrderInfo is called, so getPayOrderInfo can return null and callers
     * reaching into it must check first.
     */
    private PayOrderInfoBean payOrderInfo;

    public PayOrderInfoBean getPayOrderInfo() {
        return payOrderInfo;
    }

    public void setPayOrderInfo(PayOrderInfoBean payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    /**
     * Implements Serializable without a declared serialVersionUID, so Java computes one from the
     * class shape; adding, removing or retyping a field changes it, and instances serialized
     * before the change then fail to deserialize.
     */
    public static class PayOrderInfoBean implements Serializable {
        /**
         * Defaults to false when never set, so an unset result reads the same as an explicit
         * false.
         */
        private boolean success;
        private String flow_id;
        /**
         * Held as a long, while timestamp below is kept as a String, so the two cannot be compared
         * without converting one of them.
         */
        private long orderPayEndTime;
        /**
         * payBal here and pay_bal further down are two separate fields with separate accessors.
         * Setting one never changes the other, so a reader must use whichever one was filled.
         */
        private double payBal;
        private int pay_channel;
        private String pay_id;
        private String ps_user_code;
        private int staff_flag;
        private String user_pin;
        private boolean signed;
        /**
         * Null unless set; nothing here ties it to success, so each is read on its own.
         */
        private String errorMsg;
        private String merchant;
        /**
         * The strings from signData through wxPackage are stored and returned exactly as given; no
         * method in this class builds, checks or combines them.
         */
        private String signData;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String sign;
        private String timestamp;
        private String wxPackage;
        /**
         * Defaults to 0 when unset, so 0 cannot be told apart from a missing status.
         */
        private int status;
        /**
         * orderId and order_id are distinct fields; getOrderId never falls back to order_id, and
         * getOrder_id never falls back to orderId.
         */
        private String orderId;
        private String order_id;
        private double pay_bal;
        private double staff_balance;
        /**
         * Java serialization of this bean succeeds only if the list instance stored here is itself
         * serializable, as ArrayList is, and every element is a PayChannelsBean, which implements
         * Serializable.
         */
        private List<PayChannelsBean> payChannels;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getFlow_id() {
            return flow_id;
        }

        public void setFlow_id(String flow_id) {
            this.flow_id = flow_id;
        }

        public long getOrderPayEndTime() {
            return orderPayEndTime;
        }

        public void setOrderPayEndTime(long orderPayEndTime) {
            this.orderPayEndTime = orderPayEndTime;
        }

        public double getPayBal() {
            return payBal;
        }

        public void setPayBal(double payBal) {
            this.payBal = payBal;
        }

        public int getPay_channel() {
            return pay_channel;
        }

        public void setPay_channel(int pay_channel) {
            this.pay_channel = pay_channel;
        }

        public String getPay_id() {
            return pay_id;
        }

        public void setPay_id(String pay_id) {
            this.pay_id = pay_id;
        }

        public String getPs_user_code() {
            return ps_user_code;
        }

        public void setPs_user_code(String ps_user_code) {
            this.ps_user_code = ps_user_code;
        }

        public int getStaff_flag() {
            return staff_flag;
        }

        public void setStaff_flag(int staff_flag) {
            this.staff_flag = staff_flag;
        }

        public String getUser_pin() {
            return user_pin;
        }

        public void setUser_pin(String user_pin) {
            this.user_pin = user_pin;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public String getMerchant() {
            return merchant;
        }

        public void setMerchant(String merchant) {
            this.merchant = merchant;
        }

        public String getSignData() {
            return signData;
        }

        public void setSignData(String signData) {
            this.signData = signData;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getWxPackage() {
            return wxPackage;
        }

        public void setWxPackage(String wxPackage) {
            this.wxPackage = wxPackage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public double getPay_bal() {
            return pay_bal;
        }

        public void setPay_bal(double pay_bal) {
            this.pay_bal = pay_bal;
        }

        public double getStaff_balance() {
            return staff_balance;
        }

        public void setStaff_balance(double staff_balance) {
            this.staff_balance = staff_balance;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it are seen by every
         * holder of this bean.
         */
        public List<PayChannelsBean> getPayChannels() {
            return payChannels;
        }

        public void setPayChannels(List<PayChannelsBean> payChannels) {
            this.payChannels = payChannels;
        }

        /**
         * One entry of the payChannels list, holding a channel and a tip as strings; both are null
         * until set.
         */
        public static class PayChannelsBean implements Serializable {
            private String channel;
            private String tip;

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public String getTip() {
                return tip;
            }

            public void setTip(String tip) {
                this.tip = tip;
            }
        }
    }
}
