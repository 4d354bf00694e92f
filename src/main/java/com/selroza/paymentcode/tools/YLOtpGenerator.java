/*
 * Builds the payment one-time code. An HmacSHA256 keyed by sessionKey runs over the seed, the time
 * counter and an optional verifyPin, and the result is cut to 17 decimal digits. encryptDigits
 * then turns these into 17 other digits using fpeKey and tweak. A success result is the
 * 5-character status, then "62", then those digits, 24 characters in all; a failure returns only a
 * status code.
 */
package com.selroza.paymentcode.tools;

import android.content.Context;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 银联付款码的动态码：由种子和时间窗口算出17位数字，再用fpeKey和tweak做保留格式的加密，
 * 加上"62"前缀。返回值以5位状态码开头，"00000"表示成功。
 */
public class YLOtpGenerator {

    public static final String SUCCESS = "00000";
    public static final String ERROR_PARAM = "00001";
    public static final String ERROR_CRYPTO = "00002";

    private static final int CODE_DIGITS = 17;
    private static final int ROUNDS = 10;

    public static String generateOtp(Context context, long seed, int rate, byte[] verifyPin, byte[] sessionKey,
                                     byte[] fpeKey, byte[] tweak, long time) {
        // rate must be positive because it divides time. The keys must be non-empty, since
        // SecretKeySpec rejects an empty key.
        if (rate <= 0 || sessionKey == null || sessionKey.length == 0 || fpeKey == null || fpeKey.length == 0) {
            return ERROR_PARAM;
        }
        try {
            // The code changes once per rate units of time: with rate 30, times 990 through 1019
            // all give counter 33, and 1020 gives 34.
            long counter = time / rate;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sessionKey, "HmacSHA256"));
            // 16 big-endian bytes, seed first and counter second, so a change in either value
            // changes the MAC.
            mac.update(ByteBuffer.allocate(16).putLong(seed).putLong(counter).array());
            if (verifyPin != null) {
                mac.update(verifyPin);
            }
            // The MAC is read as an unsigned number, taken mod 10^17 and zero-padded, so a value
            // of 123 becomes 00000000000000123.
            BigInteger value = new BigInteger(1, mac.doFinal()).mod(BigInteger.TEN.pow(CODE_DIGITS));
            String digits = String.format("%0" + CODE_DIGITS + "d", value);
            return SUCCESS + "62" + encryptDigits(digits, fpeKey, tweak);
        } catch (GeneralSecurityException e) {
            return ERROR_CRYPTO;
        }
    }

    /**
     * 十进制数字串的Feistel加密，输出与输入等长且仍为数字
     */
    private static String encryptDigits(String digits, byte[] key, byte[] tweak) throws GeneralSecurityException {
        // 17 digits split into a left half of 8 and a right half of 9. Even rounds change the left
        // half from the right one and odd rounds the reverse, so ten rounds change each half five
        // times.
        int leftLen = digits.length() / 2;
        int rightLen = digits.length() - leftLen;
        BigInteger left = new BigInteger(digits.substring(0, leftLen));
        BigInteger right = new BigInteger(digits.substring(leftLen));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (int round = 0; round < ROUNDS; round++) {
            // 每轮交替更新左右两半：half = (half + F(round, other)) mod 10^len
            boolean even = round % 2 == 0;
            BigInteger other = even ? right : left;
            int len = even ? leftLen : rightLen;
            // doFinal resets the Mac, so each round's input is only the round number, the tweak if
            // given, and the other half's bytes.
            mac.update((byte) round);
            if (tweak != null) {
                mac.update(tweak);
            }
            mac.update(other.toByteArray());
            BigInteger f = new BigInteger(1, mac.doFinal()).mod(BigInteger.TEN.pow(len));
            if (even) {
                left = left.add(f).mod(BigInteger.TEN.pow(leftLen));
            } else {
                right = right.add(f).mod(BigInteger.TEN.pow(rightLen));
            }
        }
        // Both halves are padded back to their own lengths, so leading zeros survive and the
        // output is always 17 digits.
        return String.format("%0" + leftLen + "d", left) + String.format("%0" + rightLen + "d", right);
    }
}
