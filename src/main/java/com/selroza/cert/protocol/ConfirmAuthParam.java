/*
 * Request for bindCardConfirmAuth: the bindCardAuth fields again, plus the SMS activeCode and the
 * signResult returned in PayResultData.
 */
package com.selroza.cert.protocol;

import com.branorio.network.protocol.RequestParam;
import com.selroza.cert.entity.BankCardReqVo;

/**
 * 新卡认证确认入参
 */
public class ConfirmAuthParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String token;
    public String sendMsgType;
    public String signData;
    public String signResult;
    public String activeCode;
    public BankCardReqVo bankCard;
}
