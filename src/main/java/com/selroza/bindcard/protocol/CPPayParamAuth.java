/*
 * Request for the auth endpoint, handed to AuthPayBase.payWithAuth. It has no encrypt override, so
 * bankCard has to be encrypted before it is set.
 */
package com.selroza.bindcard.protocol;

import com.branorio.network.protocol.RequestParam;
import com.selroza.bindcard.entity.BankCardInfo;

/**
 * 新卡鉴权（发送短信）入参
 */
public class CPPayParamAuth extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String payChannelId;
    public String bizTokenKey;
    public String token;
    /**
     * 已加密的银行卡信息
     */
    public BankCardInfo bankCard;
}
