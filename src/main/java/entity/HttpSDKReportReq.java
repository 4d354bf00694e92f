/*
 * Holds the fields of one SDK report, such as crash text and extra key-value data, together with
 * app, session and device identity, and serializes them with JsonUtil. Callers set values through
 * the setters, then call toJson(), which writes the scalar fields, then the extra map, then
 * shieldInfo as a nested object.
 */
package entity;

import java.util.Map;

import utils.JsonUtil;

public class HttpSDKReportReq {

    protected String appName;

    protected String businessId;

    protected String appAuthorityKey;

    protected DeviceInfo shieldInfo;

    private String faceSDK;

    private String faceSDKVersion;

    /**
     * Kept as the map reference passed to setExtra, not a copy, so later changes to that map reach
     * the next toJson() output.
     */
    private Map<String, String> extra;

    private String kFaceLiveSessionId = "";

    private String verifyBusinessType;

    /**
     * Defaults to 0 as a primitive long; nothing in this class fills in the current time.
     */
    private long reqTime;

    private String bizScene;

    /**
     * Plain text with no length limit or check here; toJson writes it as a single string entry.
     */
    private String crashInfo;

    /**
     * Declared protected among mostly private fields, so subclasses and same-package classes can
     * set ip without calling setIp.
     */
    protected String ip;

    private String loginKey;

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public String getCrashInfo() {
        return crashInfo;
    }

    public void setCrashInfo(String crashInfo) {
        this.crashInfo = crashInfo;
    }

    public long getReqTime() {
        return reqTime;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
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

    public String getkFaceLiveSessionId() {
        return kFaceLiveSessionId;
    }

    public void setkFaceLiveSessionId(String kFaceLiveSessionId) {
        this.kFaceLiveSessionId = kFaceLiveSessionId;
    }

    public String toJson() {
        StringBuilder sb = new StringBuilder();
        JsonUtil.startJson(sb);

        JsonUtil.putString(sb, "appName", appName);
        JsonUtil.putString(sb, "appAuthorityKey", appAuthorityKey);
        JsonUtil.putString(sb, "businessId", businessId);
        JsonUtil.putString(sb, "verifyBusinessType", verifyBusinessType);
        JsonUtil.putString(sb, "faceSDK", faceSDK);
        JsonUtil.putString(sb, "faceSDKVersion", faceSDKVersion);
        JsonUtil.putString(sb, "kFaceLiveSessionId", kFaceLiveSessionId);
        // reqTime is a long yet goes through the same putString call as the text fields, so how it
        // is rendered depends on JsonUtil.
        JsonUtil.putString(sb, "reqTime", reqTime);
        JsonUtil.putString(sb, "bizScene", bizScene);

        JsonUtil.putString(sb, "ip", ip);
        JsonUtil.putString(sb, "crashInfo", crashInfo);
        JsonUtil.putString(sb, "loginKey", loginKey);

        JsonUtil.putStringMap(sb, "extra", extra);

        // Calls toJson() on shieldInfo directly, so this method throws NullPointerException unless
        // setShieldInfo received a non-null value first.
        JsonUtil.putObjectString(sb, "shieldInfo", shieldInfo.toJson());
        JsonUtil.endJson(sb);
        return sb.toString();
    }
}
