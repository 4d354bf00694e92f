/*
 * Holds the parameters for one web request, either a GET string or a POST body. Which one is set
 * depends on the constructor used; the other field stays null.
 */
package com.selroza.paymentcode.browser.entity;

import com.selroza.paymentcode.util.ObjectSerializer;

import java.io.Serializable;

import org.apache.http.util.EncodingUtils;

/**
 * 类描述：网址参数
 */
public final class URLParams implements Serializable {
    private static final long serialVersionUID = 1L;

    // 以GET方式提交的参数
    private String getParam = null;
    // 以POST方式提交的参数
    private byte[] postParam = null;

    /**
     * 构造POST方式提交的参数
     *
     * @param obj
     */
    public URLParams(Object obj) {
        // Serializes obj with ObjectSerializer and keeps the resulting bytes as the POST body.
        postParam = EncodingUtils.getBytes(ObjectSerializer.serialize(obj), "base64");
    }

    /**
     * 构造GET方式提交的参数
     *
     * @param obj
     */
    public URLParams(String obj) {
        getParam = obj;
    }

    public String getParams() {
        return getParam;
    }

    public byte[] getPostData() {
        return postParam;
    }
}
