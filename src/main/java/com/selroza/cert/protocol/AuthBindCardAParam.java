/*
 * Request for authBindCard, carrying the token pair and defaultCreditId.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;

/**
 * 认证绑卡信息查询入参
 */
public class AuthBindCardAParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String bizTokenKey;
    public String token;
    public String defaultCreditId;
}
