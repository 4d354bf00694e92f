/*
 * Response to a request for signing a password-free payment contract. payOrderInfo carries the
 * values the signing step is built from. The field names match the snake_case keys of the payload,
 * and every value is passed on exactly as received.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class ApplyWxTrustBean extends BaseBean {
    private PayOrderInfoBean payOrderInfo;

    public PayOrderInfoBean getPayOrderInfo() {
        return payOrderInfo;
    }

    public void setPayOrderInfo(PayOrderInfoBean payOrderInfo) {
        this.payOrderInfo = payOrderInfo;
    }

    /**
     * Serializable, so the parameters can be handed to another screen. None of the values is
     * computed, checked or changed here.
     */
    public static class PayOrderInfoBean implements Serializable {
        private String appid;
        private String contract_code;
        private String contract_display_account;
        private String mch_id;
        private String notify_url;
        private String plan_id;
        /**
         * request_serial is the only numeric field and is a long; timestamp is kept as a string.
         */
        private long request_serial;
        private String sign;
        private String sign_status;
        private String timestamp;
        private String version;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getContract_code() {
            return contract_code;
        }

        public void setContract_code(String contract_code) {
            this.contract_code = contract_code;
        }

        public String getContract_display_account() {
            return contract_display_account;
        }

        public void setContract_display_account(String contract_display_account) {
            this.contract_display_account = contract_display_account;
        }

        public String getMch_id() {
            return mch_id;
        }

        public void setMch_id(String mch_id) {
            this.mch_id = mch_id;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getPlan_id() {
            return plan_id;
        }

        public void setPlan_id(String plan_id) {
            this.plan_id = plan_id;
        }

        public long getRequest_serial() {
            return request_serial;
        }

        public void setRequest_serial(long request_serial) {
            this.request_serial = request_serial;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSign_status() {
            return sign_status;
        }

        public void setSign_status(String sign_status) {
            this.sign_status = sign_status;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
