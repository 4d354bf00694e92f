/*
 * Holds the payment configuration: pay channels with the id of the default one, display texts, a
 * help URL, and cert and account info. Channel lookups compare an id with each CPPayChannel.id in
 * list order and return the first match. decryptFullName rewrites the cert name in place.
 */
package com.selroza.bindcard.entity;

import android.text.TextUtils;

import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.util.SmsCodeParser;
import com.jd.pay.quanotor.util.crypto.DesUtil;

import java.util.List;

public class CPPayConfig extends ResultData {

    private static final long serialVersionUID = 1L;

    public List<CPPayChannel> payChannelList;
    public String defaultPayChannel;
    public String payTopDesc;
    public boolean needFetchMore;

    public H5Url url;
    public CertInfo certInfo;

    public AccountInfo accountInfo;
    private String businessType;
    public String payBottomDesc;

    public boolean isPayBottomDescNonEmpty() {
        return !SmsCodeParser.isEmpty(payBottomDesc);
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getPayBottomDesc() {
        return payBottomDesc;
    }

    public void setPayBottomDesc(String bottomDesc) {
        this.payBottomDesc = bottomDesc;
    }

    /**
     * Returns the first channel whose id equals defaultPayChannel. It returns null when that id is
     * null or empty, when the list is empty, or when nothing matches.
     */
    public CPPayChannel getDefaultChannel() {

        if (this.defaultPayChannel == null) {
            return null;
        }

        if (TextUtils.isEmpty(defaultPayChannel)) {
            return null;
        }

        if (ListUtil.isEmpty(payChannelList)) {
            return null;
        }

        for (CPPayChannel bankCardInfo : payChannelList) {

            if (this.defaultPayChannel.equals(bankCardInfo.id)) {
                return bankCardInfo;
            }

        }
        return null;
    }

    /**
     * 根据指定的支付方式页面的支付方式ID寻找对应的支付方式
     *
     * @param channelId 支付方式ID
     */
    public CPPayChannel getPayChannel(String channelId) {

        if (TextUtils.isEmpty(channelId)) {
            return null;
        }

        if (ListUtil.isEmpty(payChannelList)) {
            return null;
        }

        for (CPPayChannel bankCardInfo : payChannelList) {

            if (channelId.equals(bankCardInfo.id)) {
                return bankCardInfo;
            }

        }
        return null;
    }

    public boolean isPayTopDescNonEmpty() {
        return !TextUtils.isEmpty(payTopDesc);
    }

    public boolean isHelpUrlNotEmpty() {
        return (url != null && !TextUtils.isEmpty(url.helpUrl));
    }

    /**
     * True only for an empty string, so a null defaultPayChannel gives false.
     */
    public boolean isDefaultPayChannelEmpty() {
        return "".equals(defaultPayChannel);
    }

    /**
     * Overwrites certInfo.fullName with its decrypted form, or with an empty string when it was
     * null, so later reads get a non-null name. A missing certInfo is only logged.
     */
    public void decryptFullName() {

        if (certInfo != null) {
            if (certInfo.fullName != null) {
                certInfo.fullName = DesUtil.decrypt(certInfo.fullName, "DES_KEY_PLACEHOLDER");
            } else {
                certInfo.fullName = "";
            }
        } else {
            PayLogger.log(PayLogger.TAG, "data.certInfo  is null");
        }
    }

    /**
     * && binds tighter than ||, so an empty default id returns true at once. Otherwise the default
     * channel must exist and have the id JDP_ADD_NEWCARD. For example, a null default id finds no
     * channel and gives false.
     */
    public boolean isAddNewCard() {

        return "".equals(defaultPayChannel) || getDefaultChannel() != null
                && "JDP_ADD_NEWCARD".equals(getDefaultChannel().id);

    }

}
