/*
 * One credit card in UserCardInfo.creditList. canUse marks usable entries, and isAdd marks the
 * add-card row that isAddCard reports.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 用于验证的信用卡
 */
public class CreditInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cardId;
    public String userInfoId;
    public String logo;
    public String bankCardDesc;
    public String subBankCardDesc;
    public String signData;
    public boolean canUse;
    /**
     * 列表中的"添加银行卡"一项
     */
    public boolean isAdd;

    public boolean isAddCard() {
        return isAdd;
    }
}
