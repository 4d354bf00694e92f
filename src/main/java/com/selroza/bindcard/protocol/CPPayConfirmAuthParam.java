/*
 * Request for the confirmAuth endpoint. Besides the SMS code, it carries the channel, the token
 * pair, the card and a signResult field matching the one in CPPayResponse.
 */
package com.selroza.bindcard.protocol;

import com.branorio.network.protocol.RequestParam;
import com.selroza.bindcard.entity.BankCardInfo;

/**
 * 鉴权确认（校验短信验证码）入参
 */
public class CPPayConfirmAuthParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String payChannelId;
    public String bizTokenKey;
    public String token;
    public BankCardInfo bankCard;
    /**
     * 短信验证码
     */
    public String activeCode;
    public String signResult;
}
