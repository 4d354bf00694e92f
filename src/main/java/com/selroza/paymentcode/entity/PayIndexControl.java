/*
 * Prompt title, content and a list of CheckErrorInfo controls; both entrance info and pay results
 * carry it.
 */
package com.selroza.paymentcode.entity;

import com.selroza.bindcard.entity.CheckErrorInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 付款码结果的控制信息：提示文案及按钮
 */
public class PayIndexControl implements Serializable {

    private static final long serialVersionUID = 1L;

    public String msgTitle;
    public String msgContent;
    public List<CheckErrorInfo> controlList;
}
