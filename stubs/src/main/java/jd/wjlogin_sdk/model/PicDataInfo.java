/* Stand-in, written for this project, for the unserved JD sign-in SDK: a picture code challenge
 * (the picture bytes, its key, and the answer typed by the user). */
package jd.wjlogin_sdk.model;

public class PicDataInfo {
    private byte[] sPicData = new byte[0];
    private String stEncryptKey;
    private String authCode;

    public byte[] getsPicData() {
        return sPicData;
    }

    public void setsPicData(byte[] sPicData) {
        this.sPicData = sPicData;
    }

    public String getStEncryptKey() {
        return stEncryptKey;
    }

    public void setStEncryptKey(String stEncryptKey) {
        this.stEncryptKey = stEncryptKey;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
