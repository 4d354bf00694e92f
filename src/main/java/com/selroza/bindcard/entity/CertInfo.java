/*
 * Cardholder identity data with show, edit and mask flags for each field. Almost everything is a
 * public field that is read and written directly; only the index-card-number flag and the typed
 * card number go through accessors. The card number setter stores the value in encrypted form, so
 * this object never holds the plain number.
 */
package com.selroza.bindcard.entity;

import com.jd.pay.quanotor.util.crypto.DesUtil;
import com.selroza.cert.entity.CertTypeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 持卡人证件信息及各项的显示、编辑控制
 */
public class CertInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fullName;
    public String nameMask;
    public boolean isNameMask;
    public boolean isShowNameMask;
    public boolean isEditNameMask;
    public boolean isEditFullName;
    public boolean isShowCertInfo;
    /**
     * 认证级别
     */
    public String certlevel;

    public String certType;
    public String defaultCertType;
    /**
     * The list uses the cert package's CertTypeInfo, which this class shares with the cert flow.
     */
    public List<CertTypeInfo> certTypeList;
    public boolean isShowCertType;
    public boolean isEditCertType;

    public String certNum;
    public String certNumMask;
    public boolean isCertNumMask;
    public boolean isShowCertNumMask;
    public boolean isEditCertNumMask;

    public boolean isShowCardNo;
    public boolean isBankCardMask;
    public boolean isEditCardNo;

    /**
     * 首页卡号是否可编辑
     */
    private boolean isEditIndexCardNo;
    /**
     * 用户输入的卡号，DES加密保存
     */
    private String encryptCardNo;

    public boolean isEditIndexCardNo() {
        return isEditIndexCardNo;
    }

    public void setEditIndexCardNo(boolean editIndexCardNo) {
        isEditIndexCardNo = editIndexCardNo;
    }

    public String getEncryptCardNo() {
        return encryptCardNo;
    }

    /**
     * 保存卡号，以加密形式保存
     */
    public void setEncryptCardNo(String cardNo) {
        // The field only ever receives DesUtil output, so getEncryptCardNo returns ciphertext and
        // not the typed number. Passing an already encrypted value would encrypt it a second time.
        encryptCardNo = DesUtil.encrypt(cardNo, "DES_KEY_PLACEHOLDER");
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
