/*
 * Holds one business type string as extra data for a pay request, and exposes only a setter for
 * it.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 支付入参中的扩展信息
 */
public class CPPayExtraInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String businessType;

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
