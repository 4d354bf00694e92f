/*
 * Wraps the network module's MD5 helper so that callers can pass null without checking first.
 */
package com.branorio.bury.utils;

import com.branorio.network.util.MD5;

public class Md5Encrypt {

    /**
     * Lower-case hex MD5 of text; a null text hashes like "" so it still gives a stable id.
     */
    public static String md5(String text) {
        return MD5.md5(text == null ? "" : text);
    }
}
