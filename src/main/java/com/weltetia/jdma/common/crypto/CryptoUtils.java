/*
 * Maps page and element names to fixed-length keys by delegating to MD5.md5, so equal input always
 * gives equal output.
 */
package com.weltetia.jdma.common.crypto;

import com.branorio.network.util.MD5;

/**
 * One-way encoding of page and element identifiers: the same text always gives the same key, on
 * every device.
 */
public class CryptoUtils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String encrypt(String text) {
        return MD5.md5(text);
    }
}
