/*
 * Response of verifyCardNo: bank details, the isValidate and isCVV flags that BankCardReqVo
 * repeats, and a resultCtrl for messages.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 卡号校验结果
 */
public class VerifyCardNoResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bankName;
    public String bankCodeEn;
    public String bankCardType;
    public boolean isValidate;
    public boolean isCVV;
    public PayResultControl resultCtrl;
}
