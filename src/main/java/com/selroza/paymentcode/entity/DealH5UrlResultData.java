/*
 * Response of the dealH5Url endpoint; jumpUrl holds the address to open.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 免登跳转地址
 */
public class DealH5UrlResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String jumpUrl;
}
