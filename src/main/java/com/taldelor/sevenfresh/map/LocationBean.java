/*
 * Holds one place as latitude and longitude, a POI name, an address, the names from country down
 * to district, and an addressId. fromTencentMap copies a TencentLocation into a new bean. All
 * other filling is done through the setters, and toString gives a short text form.
 */
package com.taldelor.sevenfresh.map;

import com.tencent.map.geolocation.TencentLocation;

import java.io.Serializable;

/**
 * 定位或POI搜索得到的一个位置。
 */
public class LocationBean implements Serializable {
    /**
     * fromTencentMap never sets this, so it stays null unless a caller sets it.
     */
    private String addressId;
    /**
     * In degrees as given by the source; 0.0 when never set.
     */
    private double lat;
    private double lon;
    private String poiName;
    private String address;
    private String country;
    private String province;
    private String city;
    private String district;

    /**
     * Always returns a new bean; a null location gives one with lat and lon 0.0 and every text
     * field null. Nation is copied to country and name to poiName.
     */
    public static LocationBean fromTencentMap(TencentLocation location) {
        LocationBean bean = new LocationBean();
        if (location == null) {
            return bean;
        }
        bean.setLat(location.getLatitude());
        bean.setLon(location.getLongitude());
        bean.setPoiName(location.getName());
        bean.setAddress(location.getAddress());
        bean.setCountry(location.getNation());
        bean.setProvince(location.getProvince());
        bean.setCity(location.getCity());
        bean.setDistrict(location.getDistrict());
        return bean;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Prints only poiName, lat, lon and city, e.g. LocationBean{poiName=Park, lat=39.9, lon=116.4,
     * city=X}.
     */
    @Override
    public String toString() {
        return "LocationBean{poiName=" + poiName + ", lat=" + lat + ", lon=" + lon + ", city=" + city + "}";
    }
}
