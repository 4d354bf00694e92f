/*
 * Single entry point that encrypts one request field with DesUtil under a fixed key held in the
 * class.
 */
package com.jd.pay.quanotor.util.crypto;

import android.text.TextUtils;

/**
 * Encrypts the sensitive fields of a request (card numbers, phone numbers, names, check codes)
 * with the SDK's transport key before they are sent.
 */
public class EncryptTool {

    private static final String TRANSPORT_KEY = "DES_KEY_PLACEHOLDER";

    private EncryptTool() {
    }

    /**
     * Empty text stays as it is.
     */
    public static String encryptStr(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Returns Base64 cipher text, or null when encryption fails.
        return DesUtil.encrypt(text, TRANSPORT_KEY);
    }
}
