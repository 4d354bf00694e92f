/*
 * Serializable payment channel: an id, and whether a risk-control signature is needed.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 支付渠道
 */
public class CPPayChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    /**
     * 是否需要风控签名
     */
    public boolean needTdSigned;
}
