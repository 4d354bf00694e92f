/*
 * Adds to BaseBean a list of candidate addresses, each pairing a LocationBean with a
 * supportDelivery flag.
 */
package com.taldelor.sevenfresh.bean;

import com.taldelor.sevenfresh.map.LocationBean;

import java.io.Serializable;
import java.util.List;

public class MatchAddressInfoBean extends BaseBean {
    /**
     * Starts null, not empty; the getter returns the stored list itself.
     */
    private List<AddressInfosBean> addressInfos;

    public List<AddressInfosBean> getAddressInfos() {
        return addressInfos;
    }

    public void setAddressInfos(List<AddressInfosBean> addressInfos) {
        this.addressInfos = addressInfos;
    }

    public static class AddressInfosBean implements Serializable {
        private LocationBean locationBean;
        /**
         * Primitive, so an entry whose flag was never set reads false, the same as an explicit
         * false.
         */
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
