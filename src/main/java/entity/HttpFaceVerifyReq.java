/*
 * Collects the fields of one face-verification request, including captured face data, identity
 * fields, client details and a DeviceInfo, and turns them into a JSON string. Callers set values
 * through the setters or, for four public fields, directly, then call toJson(). toJson() writes
 * all scalar fields first and then the faceData list, the shieldInfo object and the extra map.
 */
package entity;

import java.util.List;
import java.util.Map;

import utils.JsonUtil;

public class HttpFaceVerifyReq {

    /**
     * These protected fields, appName, businessId, appAuthorityKey and shieldInfo, can be read and
     * written by subclasses and same-package classes without going through the accessors.
     */
    protected String appName;

    protected String businessId;

    protected String appAuthorityKey;

    protected DeviceInfo shieldInfo;

    private String faceSDK;

    /**
     * Starts at 0, and kFaceLiveSessionId starts empty, so both hold a value for toJson even when
     * never set; setErrorNum(null) would replace the 0 with null.
     */
    private Integer errorNum = 0;

    private String kFaceLiveSessionId = "";

    private String pin;

    private String verifyBusinessType;

    private String photoType;

    /**
     * Stored as the list reference passed to setFaceData, not a copy, so changes the caller makes
     * to that list afterwards show up in the next toJson(); the extra map below is kept the same
     * way.
     */
    private List<String> faceData;

    private String faceSDKVersion;

    private String loginKey;

    private Map<String, String> extra;

    private String clientVersion;

    private String iosType;

    private String deviceId;

    private String clientType;

    private Integer version;

    /**
     * These four fields are public, so code can assign them directly as well as through their
     * setters; toJson() reads the fields themselves, so either route ends up in the output.
     */
    public String osVersion;

    public String src;

    public String a2;

    public String deviceInfo;

    /**
     * name and idCard have setters but no getters and are read only by toJson(); both start empty,
     * so they are never null unless a caller sets null.
     */
    private String name = "";
    private String idCard = "";

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getVerifyBusinessType() {
        return verifyBusinessType;
    }

    public void setVerifyBusinessType(String verifyBusinessType) {
        this.verifyBusinessType = verifyBusinessType;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public List<String> getFaceData() {
        return faceData;
    }

    public void setFaceData(List<String> faceData) {
        this.faceData = faceData;
    }

    public String getFaceSDK() {
        return faceSDK;
    }

    public void setFaceSDK(String faceSDK) {
        this.faceSDK = faceSDK;
    }

    public Integer getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(Integer errorNum) {
        this.errorNum = errorNum;
    }

    public String getkFaceLiveSessionId() {
        return kFaceLiveSessionId;
    }

    public void setkFaceLiveSessionId(String kFaceLiveSessionId) {
        this.kFaceLiveSessionId = kFaceLiveSessionId;
    }

    public String getFaceSDKVersion() {
        return faceSDKVersion;
    }

    public void setFaceSDKVersion(String faceSDKVersion) {
        this.faceSDKVersion = faceSDKVersion;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getAppAuthorityKey() {
        return appAuthorityKey;
    }

    public void setAppAuthorityKey(String appAuthorityKey) {
        this.appAuthorityKey = appAuthorityKey;
    }

    public DeviceInfo getShieldInfo() {
        return shieldInfo;
    }

    public void setShieldInfo(DeviceInfo shieldInfo) {
        this.shieldInfo = shieldInfo;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setIosType(String iosType) {
        this.iosType = iosType;
    }

    public String getIosType() {
        return iosType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getVersion() {
        return version;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    public String getA2() {
        return a2;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String toJson() {
        StringBuilder sb = new StringBuilder();
        JsonUtil.startJson(sb);

        JsonUtil.putString(sb, "appName", appName);
        JsonUtil.putString(sb, "appAuthorityKey", appAuthorityKey);
        JsonUtil.putString(sb, "businessId", businessId);
        JsonUtil.putString(sb, "pin", pin);
        JsonUtil.putString(sb, "idCard", idCard);
        JsonUtil.putString(sb, "name", name);
        JsonUtil.putString(sb, "verifyBusinessType", verifyBusinessType);
        JsonUtil.putString(sb, "photoType", photoType);
        JsonUtil.putString(sb, "faceSDK", faceSDK);
        // errorNum and version are Integer, not String, yet go through the same putString call as
        // the text fields, so how they are rendered is up to JsonUtil.
        JsonUtil.putString(sb, "errorNum", errorNum);
        JsonUtil.putString(sb, "kFaceLiveSessionId", kFaceLiveSessionId);
        JsonUtil.putString(sb, "faceSDKVersion", faceSDKVersion);
        JsonUtil.putString(sb, "loginKey", loginKey);

        JsonUtil.putString(sb, "clientVersion", clientVersion);
        JsonUtil.putString(sb, "iosType", iosType);
        JsonUtil.putString(sb, "deviceId", deviceId);
        JsonUtil.putString(sb, "clientType", clientType);
        JsonUtil.putString(sb, "version", version);
        JsonUtil.putString(sb, "osVersion", osVersion);
        JsonUtil.putString(sb, "src", src);
        JsonUtil.putString(sb, "a2", a2);
        JsonUtil.putString(sb, "deviceInfo", deviceInfo);

        // Collection and object entries come after all scalar fields: the list through
        // putStringList, the nested object through putObjectString with the already-built JSON
        // text of shieldInfo, and the map through putStringMap.
        JsonUtil.putStringList(sb, "faceData", faceData);
        // toJson() is called on shieldInfo directly, so a null shieldInfo throws
        // NullPointerException here and no request JSON is returned.
        JsonUtil.putObjectString(sb, "shieldInfo", shieldInfo.toJson());
        JsonUtil.putStringMap(sb, "extra", extra);
        JsonUtil.endJson(sb);
        return sb.toString();
    }
}
