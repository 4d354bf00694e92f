/*
 * Turns an object into Gson JSON, then UTF-8 bytes, then Base64 text on a single line (NO_WRAP
 * adds no line breaks); a null object gives an empty string.
 */
package com.selroza.paymentcode.util;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.Charset;

/**
 * 把对象转为提交给H5页面的字符串：JSON再做Base64编码
 */
public class ObjectSerializer {

    public static String serialize(Object obj) {
        if (obj == null) {
            return "";
        }
        String json = new Gson().toJson(obj);
        return Base64.encodeToString(json.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
