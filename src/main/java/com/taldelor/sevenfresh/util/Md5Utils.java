/*
 * Builds a lowercase hex MD5 digest of appId, timestamp and postData, joined in that order with no
 * separator and encoded as UTF-8.
 */
package com.taldelor.sevenfresh.util;

import com.jd.pay.quanotor.util.crypto.ByteUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String appId, String timestamp, String postData) {
        try {
            // A null appId or postData counts as empty text, while a null timestamp joins as the
            // four letters "null". For example, "a", "1" and null hash the string "a1".
            appId = appId == null ? "" : appId ;
            postData = postData == null ? "" : postData ;
            String src = appId + timestamp + postData;

            byte[] bt = src.getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bt);

            return ByteUtil.byte2HexLowerCase(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 or UTF-8 is unavailable; callers then get null.
        return null;
    }
}
