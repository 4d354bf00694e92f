/*
 * Order pay data from the caller. JDPBindCardParam extends it, so the activity can fall back to
 * the bind parameters when the processor supplies none.
 */
package com.selroza.bindcard.protocol;

import java.io.Serializable;

/**
 * 调用方传入的订单支付参数
 */
public class CPOrderPayParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appId;
    public String payParam;
    /**
     * 用户输入的卡号（加密）
     */
    public String encryptCardNo;
}
