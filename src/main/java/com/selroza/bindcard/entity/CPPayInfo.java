/*
 * Builds the pay request on the client: the chosen channel, password and active-code fields,
 * signed device data, and an extra-info holder for the business type. onEncrypt encrypts the
 * secrets in place, and clonePayInfo copies only part of the state.
 */
package com.selroza.bindcard.entity;

import android.text.TextUtils;

import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.util.SmsCodeParser;
import com.jd.pay.quanotor.util.crypto.EncryptTool;
import com.selroza.bindcard.ui.BindCardSession;

import java.io.Serializable;

/**
 * 支付信息
 */
public class CPPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tdSignedData;
    public String payWayType;
    @Deprecated
    public BankCardInfo bankCardInfo = new BankCardInfo();

    public String mobilePayPwd = null;
    public String pcPwd = null;
    public String activeCode = null;

    public CPPayChannel payChannel;
    public CPPayExtraInfo extraInfo = new CPPayExtraInfo();

    /**
     * Replaces pcPwd and activeCode with their encrypted forms and leaves mobilePayPwd as it is. A
     * second call encrypts the already encrypted values again.
     */
    public void onEncrypt() {

        pcPwd = EncryptTool.encryptStr(pcPwd);
        activeCode = EncryptTool.encryptStr(activeCode);
    }

    public CPPayChannel getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(CPPayChannel payWayType) {

        this.payChannel = payWayType;
    }

    public boolean isPayChannelNonEmpty() {
        return this.payChannel != null;
    }


    /**
     * 复制一个新的CPPayInfo实例
     */
    public CPPayInfo clonePayInfo() {

        // The copy is shallow and partial. Channel, card info and the secrets share references,
        // extraInfo starts fresh, and tdSignedData and payWayType are not carried over.
        CPPayInfo payInfo = new CPPayInfo();

        payInfo.payChannel = payChannel;
        payInfo.activeCode = activeCode;
        payInfo.bankCardInfo = bankCardInfo;
        payInfo.mobilePayPwd = mobilePayPwd;
        payInfo.pcPwd = pcPwd;

        return payInfo;
    }

    /**
     * The channel is the config's default one, and it is null when no channel id matches.
     */
    public static CPPayInfo getPayInfoWithDefaultPayChannel(BindCardSession payData) {
        CPPayInfo payInfo = new CPPayInfo();
        if (payData != null && payData.getPayConfig() != null) {
            payInfo.setPayChannel(payData.getPayConfig().getDefaultChannel());
            setCommonCouponPayInfo(payInfo, payInfo.getPayChannel());
        } else {
            PayLogger.print(PayLogger.TAG, "payData.getPayConfig().getDefaultChannel() is null");
        }
        return payInfo;
    }

    private static void setCommonCouponPayInfo(CPPayInfo payInfo, CPPayChannel payChannel) {

    }

    /***
     * 把businessType放进支付入参extparam中
     */
    public void setBusinessTypeToPayParam(String businessTypeStr) {

        // Recreates extraInfo if it was cleared, so the business type always has a holder. An
        // empty type leaves the previous value in place.
        if (extraInfo == null) {
            extraInfo = new CPPayExtraInfo();
        }

        if (!SmsCodeParser.isEmpty(businessTypeStr)) {
            extraInfo.setBusinessType(businessTypeStr);
        }
    }

    public void setTdSignedData(String tdSignedData) {

        // Turns an empty string into null, so only non-empty data is kept.
        if (!TextUtils.isEmpty(tdSignedData)) {
            this.tdSignedData = tdSignedData;
        } else {
            this.tdSignedData = null;
        }
    }

    public boolean hasExtraInfo() {
        return extraInfo != null;
    }
}
