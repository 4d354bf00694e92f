/*
 * Request parameters for the existing-card real-name step that sends an SMS.
 * CertRequestTask.realNameAuth passes them on unchanged, including token and signData.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;
import com.selroza.cert.entity.CertBankCardReqVo;

/**
 * 已有银行卡实名认证（发送短信）入参
 */
public class RealNameAuthParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    public String signData;
    public CertBankCardReqVo bankCard;
}
