/*
 * Seed data nested in the decrypted seed info. rate is a count of seconds kept as a string, and
 * this seed fills in when the top-level seed is empty.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 银联付款码种子
 */
public class YLSeedData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String seed;
    /**
     * 码刷新周期（秒）
     */
    public String rate;
    public String verifyPin;
    /**
     * 十六进制
     */
    public String sessionKey;
    /**
     * 十六进制
     */
    public String fpeKey;
    public String tweak;
}
