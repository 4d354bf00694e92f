/*
 * Parameters for the card number check. CertRequestTask.verifyCardNo passes them on as they are,
 * with the caller's token.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;

/**
 * 卡号校验入参，卡号已加密
 */
public class VerifyCardNoyParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    public String cardNo;
}
