/*
 * Holds the data the card input page is built from. The constructor copies the name, certification
 * level and editability flags from a bind-card result into a new CertInfo, and keeps the URL set,
 * title, tip text and image URL. The presenter later writes the user's card number and name back
 * into that same CertInfo, so a rebuilt page shows what was typed.
 */
package com.selroza.bindcard.ui.cardinput;

import com.jd.pay.quanotor.util.PayLogger;
import com.jd.pay.quanotor.widget.MessageToast;
import com.selroza.bindcard.entity.CertInfo;
import com.selroza.bindcard.entity.H5Url;
import com.selroza.bindcard.entity.JDPBindCardResultData;

import java.io.Serializable;

/**
 * 绑卡流程页面参数数据
 */
public class BindCardParams implements Serializable {

    /**
     * H5 URL
     */
    private H5Url h5Url;

    /**
     * 用户认证信息
     */
    private CertInfo certInfo;

    /**
     * Text the fragment puts in the title bar.
     */
    private String title;

    /**
     * token
     */
    private String token;

    /**
     * 提示信息
     */
    public String tipText;
    /**
     * 图片信息
     */
    public String imageUrl;

    /**
     * 银行卡号输入框的提示
     */
    private String hint;

    /**
     * bindCardData must not be null. The token and hint are not set here, so both start as null.
     */
    public BindCardParams(JDPBindCardResultData bindCardData, String title, String tipText, String imageUrl) {
        CertInfo certInfo = new CertInfo();
        certInfo.fullName = bindCardData.getFullName();
        certInfo.certlevel = bindCardData.getCertlevel();
        certInfo.isEditFullName = bindCardData.isEditFullName();
        certInfo.isShowCertInfo = bindCardData.isShowCertInfo();
        certInfo.setEditIndexCardNo(bindCardData.isEditIndexCardNo());
        this.certInfo = certInfo;
        this.h5Url = bindCardData.getUrl();
        this.title = title;
        this.imageUrl = imageUrl;
        this.tipText = tipText;
    }


    /**
     * params itself must be non-null. Returns false after a toast and a log entry when the URL set
     * or the CertInfo is missing. The constructor always creates a CertInfo, so for objects built
     * by it only a null URL from the result data fails this check.
     */
    public static boolean isValid(BindCardParams params) {
        boolean isValid = true;
        if (null == params.getH5Url()
                || null == params.getCertInfo()) {
            MessageToast.makeText("数据错误").show();
            PayLogger.log(PayLogger.TAG, "H5Url or CertInfo is null ");
            isValid = false;
        }

        return isValid;
    }

    /**
     * 获取token
     */
    public String getToken() {
        return token;
    }

    /**
     * 设置token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 获取H5url
     */
    public H5Url getH5Url() {
        return h5Url;
    }

    /**
     * 获取用户信息
     */
    public CertInfo getCertInfo() {
        return certInfo;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * May be null. The fragment applies the hint only when it is non-empty.
     */
    public String getHint() {
        return hint;
    }
}
