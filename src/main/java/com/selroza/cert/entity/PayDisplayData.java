/*
 * Title, description and tip of the result page, carried as PayResultData.displayData.
 */
package com.selroza.cert.entity;

import java.io.Serializable;

/**
 * 认证结果页面展示信息
 */
public class PayDisplayData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String pageDesc;
    public String commonTip;
}
