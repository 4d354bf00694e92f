/* Stand-in, written for this project, for the unserved JD sign-in SDK: who the client is. */
package jd.wjlogin_sdk.model;

public class ClientInfo {
    private short dwAppID;
    private String clientType, osVer, dwAppClientVer, screen, appName, area, uuid, deviceId;
    private String simSerialNumber, deviceBrand, deviceModel, deviceName, reserve;
    private int dwGetSig;

    public short getDwAppID() { return dwAppID; }
    public void setDwAppID(short dwAppID) { this.dwAppID = dwAppID; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public void setOsVer(String osVer) { this.osVer = osVer; }
    public void setDwAppClientVer(String dwAppClientVer) { this.dwAppClientVer = dwAppClientVer; }
    public void setScreen(String screen) { this.screen = screen; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setArea(String area) { this.area = area; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setDwGetSig(int dwGetSig) { this.dwGetSig = dwGetSig; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setSimSerialNumber(String simSerialNumber) { this.simSerialNumber = simSerialNumber; }
    public void setDeviceBrand(String deviceBrand) { this.deviceBrand = deviceBrand; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public void setReserve(String reserve) { this.reserve = reserve; }
}
