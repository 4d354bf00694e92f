/*
 * Request for authVerify. It has no encrypt override, so certNum and fullName must already be
 * encrypted when they are assigned.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;

/**
 * 证件信息校验入参，证件号和姓名已加密
 */
public class AuthVerifyParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    public String certType;
    public String certNum;
    public String fullName;
    public String defaultCreditId;
}
