/*
 * Encrypts and decrypts strings with DES: encrypt turns UTF-8 text into Base64 cipher text,
 * decrypt reverses it, and both get a freshly built Cipher from cipher on every call.
 */
package com.jd.pay.quanotor.util.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the card data the server sends masked: text goes as Base64 of the
 * cipher bytes. Only the first 8 bytes of the key count.
 */
public class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private DesUtil() {
    }

    /**
     * Returns null when text or key is empty or the text cannot be encrypted.
     */
    public static String encrypt(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8));
            // NO_WRAP keeps the Base64 text on one line; decrypt's DEFAULT flag also reads text
            // that contains line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text that is not DES cipher text under key comes back unchanged.
     */
    public static String decrypt(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            // decrypt never returns null for non-null input: empty input, a wrong key or text that
            // is not Base64 all hand the input back, so callers cannot tell plain text from a
            // failed decrypt.
            return text;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(out, UTF8);
        } catch (Exception e) {
            return text;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] raw = key.getBytes(UTF8);
        // The UTF-8 key bytes fill an 8-byte buffer: longer keys are cut after 8 bytes, and
        // shorter ones are padded with zero bytes.
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(8, raw.length));
        SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        // A new Cipher per call means no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, secret);
        return cipher;
    }
}
