package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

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

    public String certNum;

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
