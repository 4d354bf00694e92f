/*
 * Carries the fields of one face-payment request as a mutable bean and turns them into a JSON
 * string. Callers fill it through the setters in any order, then call toJson(), which opens an
 * object with JsonUtil, adds each field as a string entry under its field name and closes the
 * object. Every field is a String, so values such as the order amount travel as text, and toJson()
 * reads no nested objects.
 */
package entity;

import utils.JsonUtil;

public class FacePayJDRequestVo {

    /**
     * 调用方
     */
    private String caller;

    /**
     * 签名
     */
    private String signature;

    /**
     * 客户端标识
     */
    private String appName;

    /**
     * TD数据
     */
    private String tdSignedData = "";

    /**
     * 人脸数据
     */
    private String faceSDK;

    private String faceSDKVersion;

    private String ip;

    /**
     * 图片数据
     */
    private String imgType;

    /**
     * Starts as an empty string rather than null, as do imgContentFullFrame and tdSignedData, so a
     * request with no image set still hands a non-null value to JsonUtil.putString for these keys.
     */
    private String imgContent = "";

    private String imgContentFullFrame = "";



    /**
     * 订单
     */
    private String biz;

    private String orderId;

    /**
     * Kept as text; this class does no rounding, parsing or formatting, so whatever string the
     * caller sets, for example one with two decimal places, is what toJson passes on.
     */
    private String orderAmount;

    private String respTime;

    private String businessId;

    private String notifySerialNo;

    private String orderType;

    /**
     * Separate from signature above: both have their own setters and both are written by toJson
     * under their own keys, and nothing in this class computes or checks either one.
     */
    private String sign;


    /**
     * 验证类型
     */
    private String verifyBusinessType;


    /**
     * 卡类
     */
    private String payWay;


    private String phoneNo;

    private String imgBlink;

    /**
     * Every accessor simply reads or writes the matching field; none validates, trims or copies
     * its argument.
     */
    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTdSignedData() {
        return tdSignedData;
    }

    public void setTdSignedData(String tdSignedData) {
        this.tdSignedData = tdSignedData;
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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getImgContent() {
        return imgContent;
    }

    public void setImgContent(String imgContent) {
        this.imgContent = imgContent;
    }

    public String getImgContentFullFrame() {
        return imgContentFullFrame;
    }

    public void setImgContentFullFrame(String imgContentFullFrame) {
        this.imgContentFullFrame = imgContentFullFrame;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getRespTime() {
        return respTime;
    }

    public void setRespTime(String respTime) {
        this.respTime = respTime;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getNotifySerialNo() {
        return notifySerialNo;
    }

    public void setNotifySerialNo(String notifySerialNo) {
        this.notifySerialNo = notifySerialNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVerifyBusinessType() {
        return verifyBusinessType;
    }

    public void setVerifyBusinessType(String verifyBusinessType) {
        this.verifyBusinessType = verifyBusinessType;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setImgBlink(String imgBlink) {
        this.imgBlink = imgBlink;
    }

    public String getImgBlink() {
        return imgBlink;
    }

    /**
     * Builds the JSON in one StringBuilder: startJson opens it, each put call adds one entry keyed
     * by the field name, and endJson closes it, so these steps must stay in this order for a
     * complete object. Fields left unset are still passed, as null, so whether they appear in the
     * output is up to JsonUtil.putString.
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        JsonUtil.startJson(sb);

        JsonUtil.putString(sb, "caller", caller);
        JsonUtil.putString(sb, "signature", signature);
        JsonUtil.putString(sb, "appName", appName);
        JsonUtil.putString(sb, "tdSignedData", tdSignedData);

        JsonUtil.putString(sb, "faceSDK", faceSDK);
        JsonUtil.putString(sb, "faceSDKVersion", faceSDKVersion);
        JsonUtil.putString(sb, "ip", ip);
        JsonUtil.putString(sb, "imgType", imgType);
        JsonUtil.putString(sb, "imgContent", imgContent);
        JsonUtil.putString(sb, "imgContentFullFrame", imgContentFullFrame);

        JsonUtil.putString(sb, "biz", biz);
        JsonUtil.putString(sb, "orderId", orderId);
        JsonUtil.putString(sb, "orderAmount", orderAmount);
        JsonUtil.putString(sb, "respTime", respTime);
        JsonUtil.putString(sb, "businessId", businessId);
        JsonUtil.putString(sb, "notifySerialNo", notifySerialNo);
        JsonUtil.putString(sb, "orderType", orderType);

        JsonUtil.putString(sb, "sign", sign);

        // Entries follow the same grouping as the field declarations: caller identity, face image
        // data, order data, then verification and payment details.
        JsonUtil.putString(sb, "verifyBusinessType", verifyBusinessType);
        JsonUtil.putString(sb, "payWay", payWay);
        JsonUtil.putString(sb, "phoneNo", phoneNo);
        JsonUtil.putString(sb, "imgBlink", imgBlink);
        JsonUtil.endJson(sb);
        return sb.toString();
    }
}
