package com.taldelor.sevenfresh.bean;

import java.io.Serializable;
import java.util.List;

public class AddressInfoList implements Serializable {
    private boolean success;
    private String msg;
    private List<AddressInfoBean> addressInfos;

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

    public List<AddressInfoBean> getAddressInfos() {
        return addressInfos;
    }

    public void setAddressInfos(List<AddressInfoBean> addressInfos) {
        this.addressInfos = addressInfos;
    }
}
