/*
 * Serializable account type with no fields of its own.
 */
package com.selroza.bindcard.entity;

import java.io.Serializable;

/**
 * 账户信息
 */
public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
