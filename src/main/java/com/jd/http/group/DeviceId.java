/*
 * Two static helpers: getHost cuts a URL down to its host part, and hash builds a hex MD5 digest
 * of text.
 */
package com.jd.http.group;

import java.security.MessageDigest;

/**
 * Host and signature helpers of the request layer.
 */
public class DeviceId {

    /**
     * The host of a URL written with or without a scheme, e.g. "gw.m.shop.example/mwp/x" gives
     * "gw.m.shop.example"; null or "" gives "".
     */
    public static String getHost(String url) {
        if (url == null) {
            return "";
        }
        // Everything after the first "://" is kept; a URL without a scheme is taken whole, so
        // "a.b:8080/x" starts at "a.b".
        String rest = url.contains("://") ? url.substring(url.indexOf("://") + 3) : url;
        int end = rest.length();
        // The host ends at the earliest port, path, query or fragment marker; for
        // "h.example?q=1#f" end drops to 9, giving "h.example".
        for (char c : new char[]{'/', ':', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return rest.substring(0, end);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of value. */
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte prints
                // as exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null value fails in getBytes and also surfaces here, as an unchecked
            // IllegalStateException wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}
