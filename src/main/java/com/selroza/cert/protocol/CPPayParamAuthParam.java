/*
 * Request for bindCardAuth on a new card. ConfirmAuthParam repeats its fields and adds signResult
 * and activeCode.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;
import com.selroza.cert.entity.BankCardReqVo;

/**
 * 新卡认证（发送短信）入参
 */
public class CPPayParamAuthParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    public String sendMsgType;
    public String signData;
    public BankCardReqVo bankCard;
}
