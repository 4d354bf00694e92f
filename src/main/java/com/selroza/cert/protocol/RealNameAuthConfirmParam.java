/*
 * Request for realNameAuthConfirm on an existing card: bizSource, signData, the SMS activeCode,
 * the earlier signResult and the CertBankCardReqVo card data.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;
import com.selroza.cert.entity.CertBankCardReqVo;

/**
 * 已有银行卡实名认证确认入参
 */
public class RealNameAuthConfirmParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    public String bizSource;
    public String signData;
    public String signResult;
    public String activeCode;
    public CertBankCardReqVo bankCard;
}
