/*
 * Groups coupons for settlement into three separate lists: all coupons, available ones and
 * unavailable ones, each holding CouponBean entries. Nothing here keeps the three lists
 * consistent, so moving a coupon from one list to another is up to the caller. CouponBean mixes
 * response values with view flags such as selected and folded. It can turn itself into an org.json
 * object through Gson to be sent back.
 */
package com.taldelor.sevenfresh.bean;

import com.google.gson.Gson;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

public class SettleCouponBean extends BaseBean {
    /**
     * The three lists are independent references. An edit made through one list shows in another
     * only if the same object was put in both.
     */
    private List<CouponBean> couponInfos;
    private List<CouponBean> availablecouponInfos;
    private List<CouponBean> unAvailablecouponInfos;

    public List<CouponBean> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(List<CouponBean> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public List<CouponBean> getAvailablecouponInfos() {
        return availablecouponInfos;
    }

    public void setAvailablecouponInfos(List<CouponBean> availablecouponInfos) {
        this.availablecouponInfos = availablecouponInfos;
    }

    public List<CouponBean> getUnAvailablecouponInfos() {
        return unAvailablecouponInfos;
    }

    public void setUnAvailablecouponInfos(List<CouponBean> unAvailablecouponInfos) {
        this.unAvailablecouponInfos = unAvailablecouponInfos;
    }

    public static class CouponBean implements Serializable {
        /**
         * couponId and couponType are ints, so an absent value reads 0.
         */
        private int couponId;
        private int couponType;
        private String couponTypeName;
        /**
         * amount and needMoney are Strings, so any arithmetic must parse them first.
         */
        private String amount;
        private String needMoney;
        private int limit;
        private String validate;
        private String couponLimitDesc;
        /**
         * enable, selected and folded default to false. toJsonObject writes them out along with
         * the response fields, because Gson takes every non-transient field.
         */
        private boolean enable;
        private boolean selected;
        private boolean folded;
        /**
         * Starts at -1 rather than 0, so an unset value differs from a measured count of zero.
         * toJsonObject also sends it as -1 unless it has been changed.
         */
        private int limitLineCount = -1;

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public String getCouponTypeName() {
            return couponTypeName;
        }

        public void setCouponTypeName(String couponTypeName) {
            this.couponTypeName = couponTypeName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getNeedMoney() {
            return needMoney;
        }

        public void setNeedMoney(String needMoney) {
            this.needMoney = needMoney;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public String getValidate() {
            return validate;
        }

        public void setValidate(String validate) {
            this.validate = validate;
        }

        public String getCouponLimitDesc() {
            return couponLimitDesc;
        }

        public void setCouponLimitDesc(String couponLimitDesc) {
            this.couponLimitDesc = couponLimitDesc;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isFolded() {
            return folded;
        }

        public void setFolded(boolean folded) {
            this.folded = folded;
        }

        public int getLimitLineCount() {
            return limitLineCount;
        }

        public void setLimitLineCount(int limitLineCount) {
            this.limitLineCount = limitLineCount;
        }

        /**
         * The coupon as a JSON object with every field under its bean name, as the coupon-rule
         * request sends it back to the server.
         */
        public static JSONObject toJsonObject(CouponBean bean) throws JSONException {
            // Gson writes the bean's fields by field name and the text is parsed into a
            // JSONObject. By default Gson leaves out null fields. A fresh bean therefore gives
            // couponId 0, limitLineCount -1 and the three flags false, but no amount key. A null
            // bean serializes to the text null, and the JSONObject constructor rejects that with
            // JSONException.
            return new JSONObject(new Gson().toJson(bean));
        }
    }
}
