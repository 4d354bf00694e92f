/*
 * Response of an add-address call: the id given to the new address, plus the success flag and
 * message inherited from BaseBean.
 */
package com.taldelor.sevenfresh.bean;

public class AddAddressBean extends BaseBean {
    private int addressId;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
