/*
 * Parses hex text into bytes, two characters per byte, accepting either letter case.
 */
package com.jd.pay.quanotor.util;

/**
 * Hex text, as keys come from the server, to bytes.
 */
public class CodecUtil {

    private CodecUtil() {
    }

    /**
     * "0a1B" gives {0x0a, 0x1b}. An odd length or a non-hex character throws
     * IllegalArgumentException.
     */
    public static byte[] toBytes(String hex) {
        if (hex == null) {
            // Null gives an empty array, and so does an empty string, since the loop never runs.
            return new byte[0];
        }
        int length = hex.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            // Character.digit returns -1 for a character that is not a base-16 digit, which the
            // check below turns into an exception.
            int high = Character.digit(hex.charAt(i), 16);
            int low = Character.digit(hex.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not hex: " + hex.substring(i, i + 2));
            }
            // Values above 0x7f wrap when cast: "ff" gives 15 << 4 | 15 = 255, stored as -1.
            out[i / 2] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
