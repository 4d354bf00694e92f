/*
 * Response of queryUserInfo, and it can only be read through getters. The activity stores it in
 * the session. It then passes the object, together with its title, pageDesc and logoUrl, into
 * BindCardParams. If BindCardParams.isValid rejects the result, the page finishes as cancelled.
 */
package com.selroza.bindcard.entity;

/**
 * 绑卡用户信息查询结果
 */
public class JDPBindCardResultData extends ResultData {

    private static final long serialVersionUID = 1L;

    private String title;
    private String pageDesc;
    private String logoUrl;
    private String fullName;
    private String certlevel;
    private boolean isEditFullName;
    private boolean isShowCertInfo;
    private boolean isEditIndexCardNo;
    private H5Url url;

    public String getTitle() {
        return title;
    }

    public String getPageDesc() {
        return pageDesc;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCertlevel() {
        return certlevel;
    }

    public boolean isEditFullName() {
        return isEditFullName;
    }

    public boolean isShowCertInfo() {
        return isShowCertInfo;
    }

    public boolean isEditIndexCardNo() {
        return isEditIndexCardNo;
    }

    public H5Url getUrl() {
        return url;
    }
}
