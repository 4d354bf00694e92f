/*
 * Returned by channelSeed and modifyPayChannel; info holds the encrypted seed JSON.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 加密的种子信息，解密后为 PayCodeSeedControlInfo 的JSON
 */
public class SeedEncodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String info;
}
