/*
 * One account offered on the query page, with its card, signData and expiry and CVV fields.
 * creditList holds the CreditInfo cards available for verification, including any add-card row.
 */
package com.selroza.cert.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 可用于实名认证的账户信息，姓名、证件号、手机号为加密值
 */
public class UserCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userInfoId;
    public String cardId;
    public String name;
    public String certNo;
    public String phone;
    public String signData;
    public boolean needRealNameAuth;
    public String validYear;
    public String validMonth;
    public String cvv2;
    public String defaultCreditId;
    public List<CreditInfo> creditList;
}
