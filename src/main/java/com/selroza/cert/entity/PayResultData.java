/*
 * Shared response of the four cert auth endpoints: nextStep, signResult for the later confirm
 * call, display text, and a list of bindcard PaySetInfo entries.
 */
package com.selroza.cert.entity;

import com.selroza.bindcard.entity.PaySetInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 认证请求的返回结果
 */
public class PayResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String nextStep;
    public String signResult;
    public PayDisplayData displayData;
    public List<PaySetInfo> paySetInfoList;
}
