/*
 * Server-set rules for entering the holder's name, certificate type and number, and card number.
 * Each item comes with its value, a masked form where one exists, and flags for showing, masking
 * and editing. The card number is held only in encrypted form, behind accessors, together with the
 * flag for whether it may be typed.
 */
package com.talrinor.payment.quanotor.counter.entity;

import com.selroza.cert.entity.CertTypeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * What the server lets the card entry screen show and edit: the holder's name (full or masked)
 * and the card number it may prefill, encrypted.
 */
public class CardInputControl implements Serializable {

    private static final long serialVersionUID = 1L;

    /** "2" asks for the name tip when the name is edited */
    public String certlevel;

    public boolean isShowCertInfo;

    public String fullName;
    public boolean isEditFullName;

    public String nameMask;
    public boolean isNameMask;
    public boolean isEditNameMask;

    /**
     * CardInfoParam copies this value as originCertNum when it is built, so a later setCertNum
     * does not move the base that isCertNumChanged compares against.
     */
    public String certNum;

    public boolean isShowNameMask;

    public String certType;
    public String defaultCertType;
    public List<CertTypeInfo> certTypeList;
    public boolean isShowCertType;
    public boolean isEditCertType;

    public String certNumMask;
    public boolean isCertNumMask;
    public boolean isShowCertNumMask;
    public boolean isEditCertNumMask;

    public boolean isShowCardNo;
    public boolean isBankCardMask;
    public boolean isEditCardNo;

    private String encryptCardNo;
    private boolean editIndexCardNo;

    public String getEncryptCardNo() {
        return encryptCardNo;
    }

    public void setEncryptCardNo(String encryptCardNo) {
        this.encryptCardNo = encryptCardNo;
    }

    /** whether the card number may be typed on the card entry screen */
    public boolean isEditIndexCardNo() {
        return editIndexCardNo;
    }

    public void setEditIndexCardNo(boolean editIndexCardNo) {
        this.editIndexCardNo = editIndexCardNo;
    }

    public void setCertNum(String certNum) {
        this.certNum = certNum;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
