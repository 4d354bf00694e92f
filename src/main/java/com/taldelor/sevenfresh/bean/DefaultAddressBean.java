/*
 * Adds a single AddressInfoBean, null until set, to what BaseBean carries; callers must null-check
 * it before use.
 */
package com.taldelor.sevenfresh.bean;

public class DefaultAddressBean extends BaseBean {
    private AddressInfoBean defaultAddress;

    public AddressInfoBean getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(AddressInfoBean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }
}
