/*
 * Push envelope; content is a JSON string that the receiver parses according to type.
 */
package com.selroza.paymentcode.push.model;

import java.io.Serializable;

/**
 * 推送内容：type 为推送类型（如 RECORDS），content 为JSON
 */
public class PushContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public String type;
    public String content;
}
