/*
 * Guide data inside DisplayData. Every field is private and has only a getter, so no code here
 * changes a value after the object is built. setType and bizTokenKey correspond to PaySetParam's
 * fields of the same names, and needCheckType names the check that must come before the setting
 * request.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * The set-password guide: its texts, the kind of setting offered ("pwd" or "smallfree"), the check
 * needed first ("pcPwd" for the account password) and the token of the setting business.
 */
public class PaySetInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String notSetInfo;
    private String logo;
    private String desc;
    private String showDesc;
    private String remark;
    private String protocalUrl;
    private String buttonText;
    private String setType;
    private String needCheckType;
    /**
     * Carries the same kind of page as UrlInfo.modifyPcPwdUrl, this time inside the guide.
     */
    private String modifyPcPwdUrl;
    private String bizTokenKey;

    public String getTitle() {
        return title;
    }

    public String getNotSetInfo() {
        return notSetInfo;
    }

    public String getLogo() {
        return logo;
    }

    public String getDesc() {
        return desc;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public String getRemark() {
        return remark;
    }

    public String getProtocalUrl() {
        return protocalUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getSetType() {
        return setType;
    }

    public String getNeedCheckType() {
        return needCheckType;
    }

    public String getModifyPcPwdUrl() {
        return modifyPcPwdUrl;
    }

    public String getBizTokenKey() {
        return bizTokenKey;
    }
}
