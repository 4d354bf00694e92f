/*
 * Uses "-" and "_" in place of "+" and "/", so the text needs no escaping in a URL. For example,
 * "ab?" encodes to "YWI_", where plain Base64 gives "YWI/".
 */
package com.branorio.common.bury.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encoding applied to sensitive text before it is reported.
 */
public class TextCodec {

    /**
     * URL-safe Base64 of the UTF-8 bytes, without line breaks; null stays null.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
