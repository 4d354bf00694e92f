/*
 * Reads text assets and does decimal arithmetic on numeric strings with BigDecimal, which avoids
 * binary floating-point rounding.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

/**
 * Description： 字符串工具类
 */
public class StringHelper {

    /**
     * 读取assets文件中的内容
     */
    public static String readAssetFile(Context context, String assetsPath) {
        String Result = "";
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // The asset is read with the platform default charset.
            inputReader = new InputStreamReader(context
                    .getResources().getAssets().open(assetsPath));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            // Lines are joined without separators, so the line breaks are dropped.
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset, yields an empty string.
            return "";
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Result;
    }

    /**
     * 2个数字字符串相加
     */
    public static String addDecimal(String num1, String num2) {
        // Empty or null counts as 0; text that isn't a number makes BigDecimal throw
        // NumberFormatException.
        if (TextUtils.isEmpty(num1)){
            num1 = "0";
        }
        if (TextUtils.isEmpty(num2)) {
            num2 = "0";
        }
        // The scale follows the larger operand: "1.10" plus "2.2" gives "3.30".
        return String.valueOf(new BigDecimal(num1).add(new BigDecimal(num2)));
    }

    /**
     * 2个数字字符串相减
     */
    public static String subtractDecimal(String num1, String num2) {
        if (TextUtils.isEmpty(num1)){
            num1 = "0";
        }
        if (TextUtils.isEmpty(num2)) {
            num2 = "0";
        }
        return String.valueOf(new BigDecimal(num1).subtract(new BigDecimal(num2)));
    }

    /**
     * 2个数字字符串比较大小
     */
    public static int compareDecimal(String num1, String num2) {
        if (TextUtils.isEmpty(num1)){
            num1 = "0";
        }
        if (TextUtils.isEmpty(num2)) {
            num2 = "0";
        }
        // Compares by value and ignores scale, so "1.0" and "1.00" give 0; otherwise the result is
        // -1 or 1.
        return new BigDecimal(num1).compareTo(new BigDecimal(num2));
    }

    /**
     * 2个数字字符串相乘
     */
    public static String multiplyDecimal(String num1, String num2) {
        // Empty operands count as 1 here rather than 0, so multiplyDecimal("", "3.5") returns
        // "3.5".
        if (TextUtils.isEmpty(num1)){
            num1 = "1";
        }
        if (TextUtils.isEmpty(num2)) {
            num2 = "1";
        }
        // The scales add: "1.5" times "2.0" gives "3.00".
        return String.valueOf(new BigDecimal(num1).multiply(new BigDecimal(num2)));
    }
}
