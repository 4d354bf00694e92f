package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class DefaultAddressBean implements Serializable {
    private boolean success;
    private String msg;
    private AddressInfoBean defaultAddress;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AddressInfoBean getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(AddressInfoBean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }
}
