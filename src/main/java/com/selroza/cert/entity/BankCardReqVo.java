/*
 * New-card data sent with the bindCardAuth and bindCardConfirmAuth requests. The bank fields
 * mirror VerifyCardNoResultData, bankCardNum and bankCardNumMask hold the number and its masked
 * form, and certInfo carries the holder's identity.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 认证绑卡时提交的银行卡信息
 */
public class BankCardReqVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bankName;
    public String bankCodeEn;
    public String bankCardType;
    public String bankCardNum;
    public String bankCardNumMask;
    public String telephone;
    public String validYear;
    public String validMonth;
    public String cvv2;
    public boolean isValidate;
    public boolean isCVV;
    public String defaultCreditId;
    public CertInfo certInfo;
}
