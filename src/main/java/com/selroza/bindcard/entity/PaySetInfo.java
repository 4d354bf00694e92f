/*
 * Holds one post-payment prompt that offers the user a payment setting: its title, logo,
 * description, remark, button text, handling URL, token fields and URLs for changing passwords.
 * The public constants name the values that setType and needCheckType are expected to carry.
 * DisplayData keeps an instance of this class in paySetInfo. As in DisplayData, each text field
 * has a getter and a setter, and most have a presence check built on SmsCodeParser.isEmpty.
 */
package com.selroza.bindcard.entity;

import com.jd.pay.quanotor.util.SmsCodeParser;

import java.io.Serializable;

/**
 * 支付设置信息
 */
public class PaySetInfo implements Serializable {
    /**
     * A fixed stream id, pinned in the same way as in DisplayData.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These values are meant for setType. Because setType is a free String that the setter never
     * validates, nothing here stops it from holding other text.
     */
    public static final String SET_TYPE_FINGERPRINT = "fingerprint";
    public static final String SET_TYPE_PWD = "pwd";
    /**
     * 设置小额免密
     */
    public static final String SET_SAMLL_FREE = "smallfree";
    /**
     * 是否需要校验电脑支付密码
     */
    public static final String NEED_CHECK_TYPE_PCPWD = "pcPwd";
    /**
     * 标题
     */
    private String title;
    /**
     * 图片地址
     */
    private String logo;
    /**
     * 描述
     */
    private String desc;
    /**
     * 备注
     */
    private String remark;
    /**
     * 按钮文案
     */
    private String buttonText;
    /**
     * 设置处理地址
     */
    private String protocalUrl;
    /**
     * 不可设置描述文案
     */
    private String notSetInfo;
    /**
     * 设置类型 区分指纹和口令
     */
    private String setType;
    /**
     * 业务token key
     */
    private String bizTokenKey;
    /**
     * 业务token
     */
    public String bizTokenKeyValue;
    /**
     * 是否显示降级描述
     */
    private String showDesc;
    /**
     * 是否需要校验电脑支付密码，pcPwd表示需要
     */
    private String needCheckType;
    /**
     * 是否需要进行强引导
     */
    private boolean needGuide;

    /**
     * 修改电脑支付密码地址
     */
    private String modifyPcPwdUrl;

    /**
     * 附加信息
     */
    private String accountParam;

    /**
     * Kept separate from modifyPcPwdUrl, with its own setter and presence check at the end of the
     * class.
     */
    private String modifyPwdUrl;


    /**
     * showDesc is typed as a String even though its comment describes a yes-or-no choice. It has
     * no emptiness check and is returned exactly as set.
     */
    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitleNonEmpty() {
        return !SmsCodeParser.isEmpty(title);
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isLogoNonEmpty() {
        return !SmsCodeParser.isEmpty(logo);
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isDescNonEmpty() {
        return !SmsCodeParser.isEmpty(desc);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isRemarkNonEmpty() {
        return !SmsCodeParser.isEmpty(remark);
    }


    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public boolean isButtonTextNonEmpty() {
        return !SmsCodeParser.isEmpty(buttonText);
    }

    public String getProtocalUrl() {
        return protocalUrl;
    }

    public void setProtocalUrl(String protocalUrl) {
        this.protocalUrl = protocalUrl;
    }

    public boolean isProtocalUrlNonEmpty() {
        return !SmsCodeParser.isEmpty(protocalUrl);
    }

    public String getNotSetInfo() {
        return notSetInfo;
    }

    public void setNotSetInfo(String notSetInfo) {
        this.notSetInfo = notSetInfo;
    }

    public boolean isNotSetInfoNonEmpty() {
        return !SmsCodeParser.isEmpty(notSetInfo);
    }

    public String getSetType() {
        return setType;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    /**
     * This passes for any text at all, not only the SET_TYPE_ or SET_SAMLL_FREE values; to tell
     * the kinds apart, compare setType with those constants.
     */
    public boolean isSetTypeNonEmpty() {
        return !SmsCodeParser.isEmpty(setType);
    }

    /**
     * Only the key has accessors here. The token value sits in the public bizTokenKeyValue field,
     * which is read and written directly.
     */
    public String getBizTokenKey() {
        return bizTokenKey;
    }

    public void setBizTokenKey(String bizTokenKey) {
        this.bizTokenKey = bizTokenKey;
    }

    public boolean isBizTokenKeyNonEmpty() {
        return !SmsCodeParser.isEmpty(bizTokenKey);
    }

    public String getNeedCheckType() {
        return needCheckType;
    }

    public void setNeedCheckType(String needCheckType) {
        this.needCheckType = needCheckType;
    }

    /**
     * True whenever any text is present, not only when it equals NEED_CHECK_TYPE_PCPWD; to detect
     * the pc-password case, compare needCheckType with that constant using equals.
     */
    public boolean isNeedCheckTypeNonEmpty() {
        return !SmsCodeParser.isEmpty(needCheckType);
    }

    /**
     * An unset primitive boolean reads as false, so a new instance asks for no strong guidance
     * until setNeedGuide(true) is called.
     */
    public boolean isNeedGuide() {
        return needGuide;
    }

    public void setNeedGuide(boolean needGuide) {
        this.needGuide = needGuide;
    }

    public String getModifyPcPwdUrl() {
        return modifyPcPwdUrl;
    }

    public void setModifyPcPwdUrl(String modifyPcPwdUrl) {
        this.modifyPcPwdUrl = modifyPcPwdUrl;
    }

    /**
     * Reports whether modifyPcPwdUrl holds text, using the same SmsCodeParser.isEmpty test as the
     * other checks.
     */
    public boolean isModifyPcPwNonEmpty() {
        return !SmsCodeParser.isEmpty(modifyPcPwdUrl);
    }

    public String getAccountParam() {
        return accountParam;
    }

    public void setAccountParam(String accountParam) {
        this.accountParam = accountParam;
    }

    /**
     * Reports whether accountParam holds text.
     */
    public boolean isAccountNonEmpty() {
        return !SmsCodeParser.isEmpty(accountParam);
    }

    public String getModifyPwdUrl() {
        return modifyPwdUrl;
    }

    public void setModifyPwdUrl(String modifyPwdUrl) {
        this.modifyPwdUrl = modifyPwdUrl;
    }

    /**
     * Returns true when modifyPwdUrl holds text, which is when SmsCodeParser.isEmpty returns
     * false; it has the same sense as the NonEmpty checks above.
     */
    public boolean isModifyPwdUrlEmpty() {
        return !SmsCodeParser.isEmpty(modifyPwdUrl);
    }
}
