// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), written for this project:
// one location fix. Only the members the app reads; tests build one with the setters and hand it
// to TencentLocationManager.setTestLocation.
package com.tencent.map.geolocation;

/**
 * A plain class with setters here; the real TencentLocation is an interface whose fixes only the
 * location service makes.
 */
public class TencentLocation {
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private String nation;
    private String province;
    private String city;
    private String cityCode;
    private String district;

    public TencentLocation() {
    }

    public TencentLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public String getNation() { return nation; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getCityCode() { return cityCode; }
    public String getDistrict() { return district; }

    public TencentLocation setLatitude(double latitude) { this.latitude = latitude; return this; }
    public TencentLocation setLongitude(double longitude) { this.longitude = longitude; return this; }
    public TencentLocation setName(String name) { this.name = name; return this; }
    public TencentLocation setAddress(String address) { this.address = address; return this; }
    public TencentLocation setNation(String nation) { this.nation = nation; return this; }
    public TencentLocation setProvince(String province) { this.province = province; return this; }
    public TencentLocation setCity(String city) { this.city = city; return this; }
    public TencentLocation setCityCode(String cityCode) { this.cityCode = cityCode; return this; }
    public TencentLocation setDistrict(String district) { this.district = district; return this; }
}
