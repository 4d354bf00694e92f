/*
 * JSON form of the decrypted seedInfo. PaymentCodeEntranceInfo.decode copies every field and uses
 * seedData.seed when seed is empty.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 解密后的种子信息
 */
public class PayCodeSeedControlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String seed;
    public String otpId;
    /**
     * SEED 本地生成，CODE 服务端下发
     */
    public String pattern;
    /**
     * YL 银联
     */
    public String seedType;
    public boolean useServer;
    public String payCode;
    public YLSeedData seedData;
}
