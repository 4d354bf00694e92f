/*
 * Serializable bank card record. getPayParamBankCard builds a separate request copy, with the
 * sensitive fields passed through EncryptTool.
 */
package com.selroza.bindcard.entity;

import com.jd.pay.quanotor.util.crypto.EncryptTool;

import java.io.Serializable;

/**
 * 银行卡信息
 */
public class BankCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bankName;
    public String bankCodeEn;
    public String bankCardType;
    public String bankCardNum;
    public String bankCardNumMask;
    public String bankDiscountDesc;
    public String commonTip;
    public String telephone;
    public String validYear;
    public String validMonth;
    public String cvv2;
    /**
     * 是否需要输入有效期
     */
    public boolean isValidate;
    /**
     * 是否需要输入CVV
     */
    public boolean isCVV;

    public String protocolName;
    public String protocolUrl;
    public String bankProtocolName;
    public String bankProtocolURL;

    public CertInfo certInfo;

    /**
     * 生成提交给支付接口的银行卡信息，卡号、手机号、CVV及证件信息加密
     */
    public BankCardInfo getPayParamBankCard() {
        // The copy carries only the fields the request needs; names, masks, tips, protocol fields
        // and the two flags stay at their defaults of null or false.
        BankCardInfo bankCard = new BankCardInfo();
        bankCard.bankCodeEn = bankCodeEn;
        bankCard.bankCardType = bankCardType;
        bankCard.bankCardNum = EncryptTool.encryptStr(bankCardNum);
        bankCard.telephone = EncryptTool.encryptStr(telephone);
        bankCard.validYear = validYear;
        bankCard.validMonth = validMonth;
        bankCard.cvv2 = EncryptTool.encryptStr(cvv2);
        // A new CertInfo is built so the card's own cert info keeps its plain values; without cert
        // info, the copy has none.
        if (certInfo != null) {
            CertInfo cert = new CertInfo();
            cert.certType = certInfo.certType;
            cert.certNum = EncryptTool.encryptStr(certInfo.certNum);
            cert.fullName = EncryptTool.encryptStr(certInfo.fullName);
            bankCard.certInfo = cert;
        }
        return bankCard;
    }
}
