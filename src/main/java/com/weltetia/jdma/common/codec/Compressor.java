/*
 * Turns report bodies into gzip bytes and then into single-line Base64 text; compress and encode
 * are independent, and callers chain them.
 */
package com.weltetia.jdma.common.codec;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip and Base64 for compressed report bodies.
 */
public class Compressor {

    /**
     * Gzip of data; null when compressing fails.
     */
    public static byte[] compress(byte[] data) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // Closing the gzip stream writes the trailer; reading the bytes out before this would
            // give a truncated archive.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, with no line breaks inside the text.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
