/*
 * Holds the fields of one SDK command request, identifying the app, user, session and device, and
 * serializes them with JsonUtil. Callers fill it through the setters, then call toJson(), which
 * writes the scalar fields followed by shieldInfo as a nested object.
 */
package entity;

import utils.JsonUtil;

public class HttpSDKCmdReq {

    /**
     * protected, like ip, appAuthorityKey and shieldInfo, so subclasses and same-package classes
     * can read and write it without the accessors.
     */
    protected String appName;

    protected String businessId;

    protected String ip;

    protected String appAuthorityKey;

    protected DeviceInfo shieldInfo;

    private String faceSDK;

    private String pin;

    private String verifyBusinessType;

    private String faceSDKVersion;

    private String loginKey;

    /**
     * Starts empty rather than null, so the session id entry has a value even before
     * setkFaceLiveSessionId is called.
     */
    private String kFaceLiveSessionId = "";

    /**
     * A primitive long, so it is 0 until setReqTime runs and can never be null; its unit is
     * whatever the caller passes, since nothing here reads the clock.
     */
    private long reqTime;

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    /**
     * Declared after its accessors, which has no effect on behaviour; toJson() writes bizScene
     * last among the scalar entries.
     */
    private String bizScene;

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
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

    public String getFaceSDK() {
        return faceSDK;
    }

    public void setFaceSDK(String faceSDK) {
        this.faceSDK = faceSDK;
    }

    public String getFaceSDKVersion() {
        return faceSDKVersion;
    }

    public void setFaceSDKVersion(String faceSDKVersion) {
        this.faceSDKVersion = faceSDKVersion;
    }

    public String getVerifyBusinessType() {
        return verifyBusinessType;
    }

    public void setVerifyBusinessType(String verifyBusinessType) {
        this.verifyBusinessType = verifyBusinessType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getkFaceLiveSessionId() {
        return kFaceLiveSessionId;
    }

    public void setkFaceLiveSessionId(String kFaceLiveSessionId) {
        this.kFaceLiveSessionId = kFaceLiveSessionId;
    }

    /**
     * shieldInfo must be non-null before this call, because its toJson() is invoked directly; the
     * nested JSON comes after all scalar entries, just before endJson closes the object.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        JsonUtil.startJson(sb);

        JsonUtil.putString(sb, "appName", appName);
        JsonUtil.putString(sb, "appAuthorityKey", appAuthorityKey);
        JsonUtil.putString(sb, "businessId", businessId);
        JsonUtil.putString(sb, "pin", pin);
        JsonUtil.putString(sb, "verifyBusinessType", verifyBusinessType);
        JsonUtil.putString(sb, "ip", ip);
        JsonUtil.putString(sb, "faceSDK", faceSDK);
        JsonUtil.putString(sb, "faceSDKVersion", faceSDKVersion);
        JsonUtil.putString(sb, "loginKey", loginKey);
        JsonUtil.putString(sb, "kFaceLiveSessionId", kFaceLiveSessionId);
        JsonUtil.putString(sb, "reqTime", reqTime);
        JsonUtil.putString(sb, "bizScene", bizScene);

        JsonUtil.putObjectString(sb, "shieldInfo", shieldInfo.toJson());
        JsonUtil.endJson(sb);
        return sb.toString();
    }
}
