/*
 * Plain holder for collected device attributes; each is a String filled by its setter and turned
 * into JSON on demand. getJsonData builds a fresh JSONObject from the current field values on
 * every call, so later setter calls show up in the next output. toJson is its text form, which is
 * what entity.DeviceInfo exposes to request classes. Every field is a String, so even structured
 * values such as cellInfo or cpuInfo are emitted as quoted strings, not as nested objects.
 */
package info_get.InfoGetModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device data collected by info_get.DataCollectManager. getJsonData() keys are the field names;
 * fields never set are left out.
 */
public class DeviceInfo implements entity.DeviceInfo {

    private String serial;
    private String appId;
    private String appName;
    private String appVersion;
    private String deviceType;
    private String fcuuid;
    private String language;
    private String localIp;
    private String networkType;
    private String platform;
    private String resolution;
    private String sdkVersion;
    private String timeZone;
    private String uploadType;
    private String uuid;
    private String osVersion;
    private String mac;
    private String imei;
    private String imsi;
    private String os;
    private String androidId;
    /**
     * A String rather than a boolean, like isVirtualMachine below, so the JSON carries whatever
     * text the collector passed in.
     */
    private String isRoot;
    private String isVirtualMachine;
    /**
     * cellInfo through wifiInfo hold text of their own. A JSON object in string form is stored as
     * is and is not parsed again when output.
     */
    private String cellInfo;
    private String cpuInfo;
    private String location;
    private String wifiInfo;
    private String otherHardwareInfo;
    private String deviceId;

    /**
     * Setters store the value without checks. Passing null clears a field, so it is dropped from
     * the next getJsonData output.
     */
    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setFcuuid(String fcuuid) {
        this.fcuuid = fcuuid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setIsRoot(String isRoot) {
        this.isRoot = isRoot;
    }

    public void setIsVirtualMachine(String isVirtualMachine) {
        this.isVirtualMachine = isVirtualMachine;
    }

    public void setCellInfo(String cellInfo) {
        this.cellInfo = cellInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public void setOtherHardwareInfo(String otherHardwareInfo) {
        this.otherHardwareInfo = otherHardwareInfo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public JSONObject getJsonData() {
        // A new object on every call, so callers may change the result without affecting this
        // holder.
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key instead of writing null, and that
            // is how unset fields disappear. With only serial set to A1, the output is
            // {"serial":"A1"}.
            json.put("serial", serial);
            json.put("appId", appId);
            json.put("appName", appName);
            json.put("appVersion", appVersion);
            json.put("deviceType", deviceType);
            json.put("fcuuid", fcuuid);
            json.put("language", language);
            json.put("localIp", localIp);
            json.put("networkType", networkType);
            json.put("platform", platform);
            json.put("resolution", resolution);
            json.put("sdkVersion", sdkVersion);
            json.put("timeZone", timeZone);
            json.put("uploadType", uploadType);
            json.put("uuid", uuid);
            json.put("osVersion", osVersion);
            json.put("mac", mac);
            json.put("imei", imei);
            json.put("imsi", imsi);
            json.put("os", os);
            json.put("androidId", androidId);
            json.put("isRoot", isRoot);
            json.put("isVirtualMachine", isVirtualMachine);
            json.put("cellInfo", cellInfo);
            json.put("cpuInfo", cpuInfo);
            json.put("location", location);
            json.put("wifiInfo", wifiInfo);
            json.put("otherHardwareInfo", otherHardwareInfo);
            json.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toJson() {
        // Each call rebuilds the object, so the text reflects the fields at the time of the call.
        return getJsonData().toString();
    }
}
