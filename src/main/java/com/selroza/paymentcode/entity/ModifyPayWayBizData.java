/*
 * Business payload for switching payment method, holding a single BankCardInfo.
 */
package com.selroza.paymentcode.entity;

import java.io.Serializable;

/**
 * 修改支付方式时的业务数据，序列化后加密提交
 */
public class ModifyPayWayBizData implements Serializable {

    private static final long serialVersionUID = 1L;

    public BankCardInfo bankCard;
}
