/*
 * Holds one bank card for the card info screen and the new-card payment. It arrives inside
 * BankCardResult from the card lookup, and NewCardPayParam sends it whole as bankCard.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * A bank card as the cashier's card info screen shows and sends it: the bank, the card, what
 * must still be typed (valid date, CVV) and the holder's details in certInfo.
 */
public class BankCardInfo2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bankName;
    public String bankCodeEn;
    /** "CREDIT" or "DEBIT" */
    public String bankCardType;
    public String bankCardNum;
    public String bankCardNumMask;
    public String bankDiscountDesc;
    public String commonTip;
    /**
     * CardInfoParam keeps this value from its construction as originMobile, the base that
     * isPhoneChanged compares with.
     */
    public String telephone;
    public String validYear;
    public String validMonth;
    public String cvv2;
    /** whether the valid date must be typed */
    public boolean isValidate;
    /** whether the CVV must be typed */
    public boolean isCVV;
    public String protocolName;
    public String protocolUrl;
    public String bankProtocolName;
    public String bankProtocolURL;
    /**
     * Must not be null for BankCardResult.checkData to accept the lookup answer.
     */
    public CardInputControl certInfo;
}
