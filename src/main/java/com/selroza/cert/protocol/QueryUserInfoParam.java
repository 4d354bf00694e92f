/*
 * Request for the cert queryUserInfo call, carrying bizSource and the same token pair that
 * JDPCertParam holds.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;

/**
 * 账户信息查询入参
 */
public class QueryUserInfoParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String bizSource;
    public String bizTokenKey;
    public String token;
}
