/*
 * Card type constant with a check that is true only for the exact string "CREDIT"; null gives
 * false.
 */
package com.selroza.bindcard.entity;

/**
 * 银行卡类型
 */
public class BankCardType {

    public static final String CREDIT = "CREDIT";

    /**
     * 是否为信用卡
     */
    public static boolean isCreditCard(String bankCardType) {
        return CREDIT.equals(bankCardType);
    }
}
