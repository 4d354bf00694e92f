/*
 * Response of resendSms; its openResult goes into the next openPayCode call.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 重发短信结果
 */
public class RepeatSmsCodeResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 开通流水，确认开通时回传
     */
    public String openResult;
}
