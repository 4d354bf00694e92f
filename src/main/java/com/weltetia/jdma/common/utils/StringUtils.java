/*
 * Null-tolerant string helpers that feed labels and payload text; null always becomes "" before
 * any further work.
 */
package com.weltetia.jdma.common.utils;

import com.weltetia.jdma.common.crypto.CryptoUtils;

public class StringUtils {

    /** longest label drawn over a chosen element */
    private static final int DISPLAY_LENGTH = 10;

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    public static String getString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Single-line, trimmed text; "" for null.
     */
    public static String sanitize(String text) {
        // Each run of CR and LF characters becomes one space, so "a\r\nb" gives "a b".
        return safeString(text).replaceAll("[\\r\\n]+", " ").trim();
    }

    public static String encryptString(String text) {
        // Null is turned into "" before it reaches CryptoUtils.
        return CryptoUtils.encrypt(safeString(text));
    }

    /**
     * Label text: sanitized and cut to DISPLAY_LENGTH characters with "..." after a cut.
     */
    public static String toDisplayText(String text) {
        String display = sanitize(text);
        // With a cut, the result is 13 characters long, for example "abcdefghijkl" gives
        // "abcdefghij...".
        return display.length() > DISPLAY_LENGTH ? display.substring(0, DISPLAY_LENGTH) + "..." : display;
    }
}
