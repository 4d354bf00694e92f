/*
 * Existing-card data sent in RealNameAuthConfirmParam. Every field has a same-named counterpart in
 * UserCardInfo.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 用已有银行卡实名认证时提交的卡信息
 */
public class CertBankCardReqVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cardId;
    public String userInfoId;
    public boolean needRealNameAuth;
    public String validYear;
    public String validMonth;
    public String cvv2;
    public String defaultCreditId;
}
