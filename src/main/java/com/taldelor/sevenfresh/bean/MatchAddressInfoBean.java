package com.taldelor.sevenfresh.bean;

import com.taldelor.sevenfresh.map.LocationBean;

import java.io.Serializable;
import java.util.List;

public class MatchAddressInfoBean implements Serializable {
    private boolean success;
    private String msg;
    private List<AddressInfosBean> addressInfos;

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

    public List<AddressInfosBean> getAddressInfos() {
        return addressInfos;
    }

    public void setAddressInfos(List<AddressInfosBean> addressInfos) {
        this.addressInfos = addressInfos;
    }

    public static class AddressInfosBean implements Serializable {
        private LocationBean locationBean;
        private boolean supportDelivery;

        public LocationBean getLocationBean() {
            return locationBean;
        }

        public void setLocationBean(LocationBean locationBean) {
            this.locationBean = locationBean;
        }

        public boolean isSupportDelivery() {
            return supportDelivery;
        }

        public void setSupportDelivery(boolean supportDelivery) {
            this.supportDelivery = supportDelivery;
        }
    }
}
