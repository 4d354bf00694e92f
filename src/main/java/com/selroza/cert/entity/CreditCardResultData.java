/*
 * Title and common tip for the credit-card completion page; it has no behaviour.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 完善信用卡信息页面数据
 */
public class CreditCardResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String commonTip;
}
