/*
 * Message content returned alongside the cert verify and auth responses. Its buttons come as
 * CheckErrorInfo items arranged according to controlStyle.
 */
package com.selroza.cert.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 返回结果的控制信息：提示文案及按钮
 */
public class PayResultControl implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgTitle;
    public String msgContent;
    public List<CheckErrorInfo> controlList;
    /**
     * 按钮排列方式，VERCITAL 为竖排
     */
    public String controlStyle;
}
