/*
 * Serializable class with no fields besides its version id.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 支付密码设置信息
 */
public class PaySetPwdInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
