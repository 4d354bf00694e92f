package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class AddAddressBean implements Serializable {
    private boolean success;
    private String msg;
    private int addressId;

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

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
