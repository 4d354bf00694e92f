/*
 * Launch input of the bind-card page, read from the "1051" extra. Its token pair feeds the
 * user-info query, and it doubles as the order pay parameters.
 */
package com.selroza.bindcard.entity;

import com.selroza.bindcard.protocol.CPOrderPayParam;

/**
 * 绑卡入参
 */
public class JDPBindCardParam extends CPOrderPayParam {

    private static final long serialVersionUID = 1L;

    public String bizTokenKey;
    public String token;
}
