/*
 * Converts bytes to lowercase hex text through a fixed 16-character lookup table.
 */
package com.jd.pay.quanotor.util.crypto;

/**
 * Byte array helpers for the crypto utilities.
 */
public class ByteUtil {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    /**
     * Two lowercase hex digits per byte, in order; null gives null and an empty array "".
     */
    public static String byte2HexLowerCase(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift keeps the sign of a negative byte, so the mask is needed: -1 >> 4 is -1, &
            // 0x0f gives 15, and the byte prints as "ff".
            out[i * 2] = HEX_LOWER[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_LOWER[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
