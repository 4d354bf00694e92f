/*
 * Request for the bind-card queryUserInfo call. load() copies both fields from the launch
 * JDPBindCardParam.
 */
package com.selroza.bindcard.protocol;

import com.branorio.network.protocol.RequestParam;

/**
 * 绑卡用户信息查询入参
 */
public class JDPUserInfoParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String bizTokenKey;
    public String token;
}
