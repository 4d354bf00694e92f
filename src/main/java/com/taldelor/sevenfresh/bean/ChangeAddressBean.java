/*
 * Adds to BaseBean a nested WareInfoBean and two flags, backToCart and backToSettle, all plain
 * fields with no logic linking them. The nested static, Serializable WareInfoBean carries an
 * add-to-cart flag, an int store id, a list position, an invalid flag and its tip text.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class ChangeAddressBean extends BaseBean {
    private WareInfoBean wareInfo;
    private boolean backToCart;
    private boolean backToSettle;

    public WareInfoBean getWareInfo() {
        return wareInfo;
    }

    public void setWareInfo(WareInfoBean wareInfo) {
        this.wareInfo = wareInfo;
    }

    public boolean isBackToCart() {
        return backToCart;
    }

    public void setBackToCart(boolean backToCart) {
        this.backToCart = backToCart;
    }

    public boolean isBackToSettle() {
        return backToSettle;
    }

    public void setBackToSettle(boolean backToSettle) {
        this.backToSettle = backToSettle;
    }

    public static class WareInfoBean implements Serializable {
        private boolean addCart;
        /**
         * An int here, while CartBean keeps storeId as a String, so moving a value between the two
         * needs parsing or formatting.
         */
        private int storeId;
        /**
         * Primitive, so it reads 0 when unset, which cannot be told apart from the first position.
         */
        private int position;
        /**
         * The getter is isIsInvalid because the field itself starts with is; reflective tools that
         * go by field name see isInvalid.
         */
        private boolean isInvalid;
        private String invalidTip;

        public boolean isAddCart() {
            return addCart;
        }

        public void setAddCart(boolean addCart) {
            this.addCart = addCart;
        }

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isIsInvalid() {
            return isInvalid;
        }

        public void setIsInvalid(boolean isInvalid) {
            this.isInvalid = isInvalid;
        }

        public String getInvalidTip() {
            return invalidTip;
        }

        public void setInvalidTip(String invalidTip) {
            this.invalidTip = invalidTip;
        }
    }
}
