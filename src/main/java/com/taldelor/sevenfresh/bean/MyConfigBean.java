/*
 * Holds app-wide configuration values in a plain JavaBean wrapper around one nested
 * ConfigListBean. Every field is set and read through a matching accessor, with no checks and no
 * derived values. Neither class implements Serializable, so Java serialization of them throws
 * NotSerializableException. The nested MyCenterBean.MyConfigBean is a different type that only
 * shares this simple name.
 */
package com.taldelor.sevenfresh.bean;

public class MyConfigBean {

    /**
     * Null until set, so callers must null-check it before reading any configuration value.
     */
    private ConfigListBean configList;

    public ConfigListBean getConfigList() {
        return configList;
    }

    public void setConfigList(ConfigListBean configList) {
        this.configList = configList;
    }

    public static class ConfigListBean {

        private String agreement;
        private String policy;
        private String version;
        /**
         * A long that reads 0 when unset. This class fixes no unit for it and does not check its
         * range.
         */
        private long cartTimeout;
        /**
         * entrustQuota and jdEntrustQuota are separate String fields with no link between them,
         * and neither is parsed as a number here.
         */
        private String entrustQuota;
        private String membershiptxt;
        private String jdpaytxt;
        private String myCouponUrl;
        public int getHomeFirstPage() {
            return homeFirstPage;
        }

        public void setHomeFirstPage(int homeFirstPage) {
            this.homeFirstPage = homeFirstPage;
        }

        private int homeFirstPage;

        private String jdEntrustQuota;

        public String getJdEntrustQuota() {
            return jdEntrustQuota;
        }

        public void setJdEntrustQuota(String jdEntrustQuota) {
            this.jdEntrustQuota = jdEntrustQuota;
        }

        private String intersPic;
        /**
         * Independent of intersPic. A true flag with a null picture string can be stored, so
         * callers check both.
         */
        private boolean intersPicShow;

        public String getIntersPic() {
            return intersPic;
        }

        public void setIntersPic(String intersPic) {
            this.intersPic = intersPic;
        }

        public boolean isIntersPicShow() {
            return intersPicShow;
        }

        public void setIntersPicShow(boolean intersPicShow) {
            this.intersPicShow = intersPicShow;
        }

        private String paymentCodeExplainUrl;

        public String getPaymentCodeExplainUrl() {
            return paymentCodeExplainUrl;
        }

        public void setPaymentCodeExplainUrl(String paymentCodeExplainUrl) {
            this.paymentCodeExplainUrl = paymentCodeExplainUrl;
        }

        /**
         * Defaults to false when never set, and userMemberCodeTxt is null until set.
         */
        private boolean useNewPayCode;
        private String userMemberCodeTxt;

        public boolean isUseNewPayCode() {
            return useNewPayCode;
        }

        public void setUseNewPayCode(boolean useNewPayCode) {
            this.useNewPayCode = useNewPayCode;
        }

        public String getUserMemberCodeTxt() {
            return userMemberCodeTxt;
        }

        public void setUserMemberCodeTxt(String userMemberCodeTxt) {
            this.userMemberCodeTxt = userMemberCodeTxt;
        }

        public String getJdpaytxt() {
            return jdpaytxt;
        }

        public void setJdpaytxt(String jdpaytxt) {
            this.jdpaytxt = jdpaytxt;
        }

        public String getMembershiptxt() {
            return membershiptxt;
        }

        public void setMembershiptxt(String membershiptxt) {
            this.membershiptxt = membershiptxt;
        }

        private String tel;

        public int getJdpayfold() {
            return jdpayfold;
        }

        public void setJdpayfold(int jdpayfold) {
            this.jdpayfold = jdpayfold;
        }

        /**
         * The explicit = 0 matches Java's default int value, so an instance that never calls
         * setJdpayfold reads 0 either way.
         */
        private int jdpayfold = 0;

        public String getTel() {
            return tel;
        }

        public String getMyCouponUrl() {
            return myCouponUrl;
        }

        public void setMyCouponUrl(String myCouponUrl) {
            this.myCouponUrl = myCouponUrl;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAgreement() {
            return agreement;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public String getPolicy() {
            return policy;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getRegist_protocol() {
            return regist_protocol;
        }

        public void setRegist_protocol(String regist_protocol) {
            this.regist_protocol = regist_protocol;
        }

        /**
         * The underscore stays in the accessor names, so JavaBeans introspection names this
         * property regist_protocol.
         */
        private String regist_protocol;

        public long getCartTimeout() {
            return cartTimeout;
        }

        public void setCartTimeout(long cartTimeout) {
            this.cartTimeout = cartTimeout;
        }


        /**
         * Null until set. It is stored and returned as given.
         */
        private String exchangeCoupon;

        public String getExchangeCoupon() {
            return exchangeCoupon;
        }

        public void setExchangeCoupon(String exchangeCoupon) {
            this.exchangeCoupon = exchangeCoupon;
        }

        public String getEntrustQuota() {
            return entrustQuota;
        }

        public void setEntrustQuota(String entrustQuota) {
            this.entrustQuota = entrustQuota;
        }

    }
}
