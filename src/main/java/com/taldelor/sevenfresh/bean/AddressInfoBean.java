/*
 * Holds one saved delivery address as the server sends it, and is Serializable so it can be passed
 * between screens in an Intent or Bundle. It has plain getters and setters only; nothing is
 * checked or converted.
 */
package com.taldelor.sevenfresh.bean;

import java.io.Serializable;

public class AddressInfoBean implements Serializable {
    /**
     * Kept as an int exactly as received; nothing here turns it into a boolean.
     */
    private int isDefault;
    /**
     * mobileEpt and mobile are stored side by side, and which one a screen shows is decided
     * outside this class.
     */
    private String mobileEpt;
    private int addressId;
    private String userName;
    private String mobile;
    private String where;
    private String addressExt;
    private String addressSummary;
    /**
     * Latitude and longitude stay strings, so callers must parse them before doing any arithmetic.
     */
    private String lat;
    private String lon;
    /**
     * An int here, while BaseEntityFloorItem keeps storeId as a string; convert one of them before
     * comparing.
     */
    private int storeId;
    /**
     * Like every unset primitive field here, it defaults to false or 0 if the data does not set
     * it.
     */
    private boolean supportDelivery;

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getMobileEpt() {
        return mobileEpt;
    }

    public void setMobileEpt(String mobileEpt) {
        this.mobileEpt = mobileEpt;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getAddressExt() {
        return addressExt;
    }

    public void setAddressExt(String addressExt) {
        this.addressExt = addressExt;
    }

    public String getAddressSummary() {
        return addressSummary;
    }

    public void setAddressSummary(String addressSummary) {
        this.addressSummary = addressSummary;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public boolean isSupportDelivery() {
        return supportDelivery;
    }

    public void setSupportDelivery(boolean supportDelivery) {
        this.supportDelivery = supportDelivery;
    }
}
