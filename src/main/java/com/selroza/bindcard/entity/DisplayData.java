/*
 * Carries what a payment result screen shows once payment completes: amount texts, channel and
 * discount descriptions, goods lines, optional payment-code and password setup prompts, H5
 * success-page settings and an authentication result. Every field is filled through a plain setter
 * and read back through a getter, and most fields have a paired isXxxNonEmpty method, so a caller
 * can test whether a section has content before rendering it. SmsCodeParser.isEmpty decides when
 * text counts as missing, and ListUtil.isNotEmpty decides when the goods list does. getAuthName is
 * the only getter that changes its value, because it decrypts the stored text on every read.
 */
package com.selroza.bindcard.entity;

import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.SmsCodeParser;
import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.selroza.paymentcode.entity.GoodsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 支付完成后需要展示的数据类
 */
public class DisplayData implements Serializable {
    /**
     * Pinning the id stops Java serialization from computing one from the class shape, so adding a
     * field does not by itself make earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 金额描述
     */
    private String orderPayDesc;

    /**
     * 交易金额
     */
    private String amount;

    /**
     * 支付渠道描述
     */
    private String payChannelDes;

    /**
     * 公共提示
     */
    private String commonTip;

    /**
     * 商品明细
     */
    private List<GoodsInfo> goodsInfo;

    /**
     * 反馈链接
     */
    private String feedbackUrl;

    /**
     * 是否需要设置支付口令
     */
    private boolean needSet;
    /**
     * 是否需要设置支付密码
     */
    private boolean needSetPwd;
    /**
     * 支付口令设置信息
     */
    private PaySetInfo paySetInfo;

    /**
     * 支付密码设置信息
     */
    private PaySetPwdInfo setPwdInfo;
    /**
     * H5成功页数据类型
     */
    private String h5DataType;
    /**
     * 是否需要结果页
     */
    private boolean needSucPage;
    /**
     * 是否使用H5成功页
     */
    private boolean isH5SucPage;
    /**
     * H5结果页地址
     */
    private String sucPageUrl;
    /**
     * H5成功页数据
     */
    private String h5PageData;

    /**
     * 是否需要结果页升级弹层，默认不需要
     */
    private boolean needPopup;

    /**
     * 支付结果标题
     */
    private String payResultTitle;

    /**
     * 认证结果name,经过加密
     */
    private String authName;
    /**
     * 认证结果描述
     */
    private String authDesc;
    /**
     * 认证结果true为成功，false为失败
     */
    private boolean authResult;

    /**
     * 优惠描述
     */
    private String discountDesc;

    /**
     * 应付金额
     */
    private String shouldPay;

    /**
     * 错误信息
     */
    public String resultMsg;

    public String getOrderPayDesc() {
        return orderPayDesc;
    }

    public void setOrderPayDesc(String orderPayDesc) {
        this.orderPayDesc = orderPayDesc;
    }

    /**
     * Like every string isXxxNonEmpty method in this class, it returns the negation of
     * SmsCodeParser.isEmpty on the raw field, so the helper alone decides what counts as empty.
     */
    public boolean isOrderPayDescNonEmpty() {
        return !SmsCodeParser.isEmpty(orderPayDesc);
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isAmountNonEmpty() {
        return !SmsCodeParser.isEmpty(amount);
    }

    public String getPayChannelDes() {
        return payChannelDes;
    }

    public void setPayChannelDes(String payChannelDes) {
        this.payChannelDes = payChannelDes;
    }

    public boolean isPayChannelDesNonEmpty() {
        return !SmsCodeParser.isEmpty(payChannelDes);
    }

    public String getCommonTip() {
        return commonTip;
    }

    public void setCommonTip(String commonTip) {
        this.commonTip = commonTip;
    }

    public boolean isCommonTipNonEmpty() {
        return !SmsCodeParser.isEmpty(commonTip);
    }

    public List<GoodsInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<GoodsInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * Uses ListUtil.isNotEmpty because goodsInfo is a list, not text; the setter stores the
     * caller's list reference and the getter hands that same reference back.
     */
    public boolean isGoodsInfoNonEmpty() {
        return ListUtil.isNotEmpty(goodsInfo);
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public boolean isFeedbackUrlNonEmpty() {
        return !SmsCodeParser.isEmpty(feedbackUrl);
    }

    public boolean isNeedSetPwd() {
        return needSetPwd;
    }

    public void setNeedSetPwd(boolean needSetPwd) {
        this.needSetPwd = needSetPwd;
    }

    public PaySetPwdInfo getSetPwdInfo() {
        return setPwdInfo;
    }

    public void setSetPwdInfo(PaySetPwdInfo setPwdInfo) {
        this.setPwdInfo = setPwdInfo;
    }

    /**
     * Presence here is only a null test on setPwdInfo; the separate needSetPwd flag is not
     * consulted, so the flag and the object are set independently.
     */
    public boolean isPaySetPwdInfoNonEmpty() {
        return setPwdInfo != null;
    }

    public boolean isNeedSet() {
        return needSet;
    }

    public void setNeedSet(boolean needSet) {
        this.needSet = needSet;
    }

    public PaySetInfo getPaySetInfo() {
        return paySetInfo;
    }

    public void setPaySetInfo(PaySetInfo paySetInfo) {
        this.paySetInfo = paySetInfo;
    }

    /**
     * As with the password pair, this tests only whether paySetInfo is null and ignores needSet.
     */
    public boolean isPaySetInfoNonEmpty() {
        return paySetInfo != null;
    }

    /**
     * needSucPage, isH5SucPage and sucPageUrl are independent fields with separate setters, and
     * this class does not check them against each other.
     */
    public boolean isNeedSucPage() {
        return needSucPage;
    }

    public void setNeedSucPage(boolean needSucPage) {
        this.needSucPage = needSucPage;
    }

    /**
     * Under Java Beans naming, isH5SucPage and setH5SucPage form a boolean property named
     * h5SucPage that is backed by the field isH5SucPage.
     */
    public boolean isH5SucPage() {
        return isH5SucPage;
    }

    public void setH5SucPage(boolean isH5SucPage) {
        this.isH5SucPage = isH5SucPage;
    }

    public String getH5DataType() {
        return h5DataType;
    }

    public void setH5DataType(String h5DataType) {
        this.h5DataType = h5DataType;
    }

    public boolean isH5DataTypeNonEmpty() {
        return !SmsCodeParser.isEmpty(h5DataType);
    }

    public String getH5PageData() {
        return h5PageData;
    }

    public void setH5PageData(String h5PageData) {
        this.h5PageData = h5PageData;
    }

    public boolean isH5PageDataNonEmpty() {
        return !SmsCodeParser.isEmpty(h5PageData);
    }

    public boolean isNeedPopup() {
        return needPopup;
    }

    public void setNeedPopup(boolean needPopup) {
        this.needPopup = needPopup;
    }

    public String getPayResultTitle() {
        return payResultTitle;
    }

    public void setPayResultTitle(String payResultTitle) {
        this.payResultTitle = payResultTitle;
    }

    public boolean isPayResultTitleNonEmpty() {
        return !SmsCodeParser.isEmpty(payResultTitle);
    }

    /**
     * Runs DesUtil.decrypt with a fixed key on the stored text at every call and caches nothing,
     * so setAuthName must be given text already encrypted with that key. DesUtil decides what
     * happens on null or malformed input.
     */
    public String getAuthName() {
        return DesUtil.decrypt(authName, "GU/lQAsAme");
    }

    /**
     * Stores the value without encrypting it; getAuthName treats whatever is stored here as
     * ciphertext.
     */
    public void setAuthName(String authName) {
        this.authName = authName;

    }

    /**
     * Checks the stored ciphertext rather than the output of getAuthName, so no decryption runs
     * here.
     */
    public boolean isAuthNameNonEmpty() {
        return !SmsCodeParser.isEmpty(authName);
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public boolean isAuthDescNonEmpty() {
        return !SmsCodeParser.isEmpty(authDesc);
    }

    /**
     * An unset primitive boolean reads as false, so a result that was never set looks the same as
     * a failed authentication.
     */
    public boolean isAuthResult() {
        return authResult;
    }

    public void setAuthResult(boolean authResult) {
        this.authResult = authResult;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public boolean isDiscountDescNonEmpty() {
        return !SmsCodeParser.isEmpty(discountDesc);
    }

    public String getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(String shouldPay) {
        this.shouldPay = shouldPay;
    }

    public boolean isShouldPayNonEmpty() {
        return !SmsCodeParser.isEmpty(shouldPay);
    }

    public String getSucPageUrl() {
        return sucPageUrl;
    }

    public void setSucPageUrl(String sucPageUrl) {
        this.sucPageUrl = sucPageUrl;
    }

    public boolean isSucPageUrlNonEmpty() {
        return !SmsCodeParser.isEmpty(sucPageUrl);
    }

    /**
     * resultMsg is public, so code can also read or write it directly without this getter and
     * setter. Unlike the other texts, it has no emptiness check.
     */
    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
