/*
 * Response wrapping the user's saved addresses; the list may be null if it was never set, so
 * callers check it before iterating.
 */
package com.taldelor.sevenfresh.bean;

import java.util.List;

public class AddressInfoList extends BaseBean {
    private List<AddressInfoBean> addressInfos;

    public List<AddressInfoBean> getAddressInfos() {
        return addressInfos;
    }

    public void setAddressInfos(List<AddressInfoBean> addressInfos) {
        this.addressInfos = addressInfos;
    }
}
