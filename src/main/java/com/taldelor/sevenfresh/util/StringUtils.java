/*
 * Static string helpers: blank and null checks, a host check against two fixed domains, digit
 * matching, and coloured spans over a range or over the first match of a word. They also pull a
 * status code out of "key=value,..." text and group card numbers. The methods keep no state and
 * don't call each other, except that isOwnHostUrl hands the domain match to isHostOrSubdomain.
 */
package com.taldelor.sevenfresh.util;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具
 *
 */
public class StringUtils {

    /**
     * 判断字符串是否为null、""、空格以及换行、回车、制表符
     *
     * @param str 待判定字符串
     * @return 是返回true, 不是返回false
     */
    public static boolean isBlank(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }

        // Only space, tab, CR and LF count as blank here, while isNotBlank uses trim, which strips
        // every char up to U+0020; so a string holding only form feeds is neither blank nor
        // not-blank.
        for (int i = 0; i < str.length(); i++) {
            char strChar = str.charAt(i);
            if (strChar != ' ' && strChar != 9 && strChar != 13 && strChar != 10) {
                return false;
            }
        }

        return true;
    }

    /**
     * 判断字符串是否不为空白，是返回true
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 判断指定字串是否为自有域名的合法地址
     */
    public static boolean isOwnHostUrl(String param) {
        if (param == null) {
            return false;
        }
        String host = "";
        try {
            // A parse exception or a URL with no host, such as a relative path, is rejected.
            host = Uri.parse(param).getHost();
        } catch (Exception e) {
            return false;
        }

        if (!TextUtils.isEmpty(host) && (isHostOrSubdomain(host, "mall.example") ||
                isHostOrSubdomain(host, "grocer.example"))) {
            return true;
        }
        return false;
    }

    private static boolean isHostOrSubdomain(String host, String domain) {
        String h = host.toLowerCase(Locale.ROOT);
        // One trailing dot of a fully qualified name is dropped; the suffix check needs a dot
        // before the domain, so "shop." followed by the domain matches, while a host that merely
        // ends with the domain's text does not.
        if (h.endsWith(".")) {
            h = h.substring(0, h.length() - 1);
        }
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * 是否是空或“”或"null"字符串
     */
    public static boolean isNullOrEmpty(String str) {
        // The literal text "null" counts as empty too.
        return str == null || "".equals(str) || "null".equals(str);
    }

    /**
     * 判断是否全是数字
     */
    public static boolean isDigits(String str) {
        // The pattern allows zero digits, so the empty string returns true; a null str throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 设置搜索词命中颜色
     *
     * @return 添加颜色后的文本
     */
    public static CharSequence colorKeyword(String oldStr, int color, int start, int end) {
        if (TextUtils.isEmpty(oldStr)) {
            return "";
        }
        // Start and end are clamped to the string, but start must still not exceed end, or setSpan
        // throws.
        int nStart = start < 0 ? 0 : start;
        int nEnd = end > oldStr.length() ? oldStr.length() : end;
        SpannableString spannableString = new SpannableString(oldStr);
        spannableString.setSpan(new ForegroundColorSpan(color), nStart, nEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 设置搜索词命中颜色
     *
     * @return 添加颜色后的文本
     */
    public static CharSequence colorRange(String oldStr, String target, int color) {
        if (TextUtils.isEmpty(oldStr)) {
            return "";
        }
        // Only the first occurrence is coloured; target must occur in oldStr, since indexOf
        // returns −1 otherwise and the span range would be invalid.
        int indexStart = oldStr.indexOf(target);
        int indexEnd = indexStart + target.length();
        SpannableString spannableString = new SpannableString(oldStr);
        spannableString.setSpan(new ForegroundColorSpan(color), indexStart, indexEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 解析statusCode
     */
    public static int parseStatusCode(String in) {
        if (in == null || !in.contains("status") || !in.contains(",")) {
            return -1;
        }

        // E.g. "status=200,msg=ok" splits to "status=200", then to ["status", "200"], and "200"
        // goes to ResponseCodeUtil.parseInt; only the first comma-separated part is read, whatever
        // its key.
        String[] strs_1 = in.split("\\,");
        if (strs_1 == null || strs_1.length <= 0) {
            return -1;
        }

        String[] strs_2 = strs_1[0].split("\\=");
        if (strs_2 == null || strs_2.length <= 1) {
            return -1;
        }

        return ResponseCodeUtil.parseInt(strs_2[1]);
    }

    /**
     * 格式化某些4位数格式的卡号
     */
    public static String formatCardNumber(String originText) {
        // Input shorter than 13 chars is returned as is; longer input gets spaces after chars 4, 8
        // and 12, e.g. 1234567890123456 becomes 1234 5678 9012 3456, and everything past char 12
        // stays one group.
        if (originText == null || originText.length() < 13) {
            return originText;
        }

        StringBuffer result = new StringBuffer();
        result.append(originText.substring(0, 4)).append(" ");
        result.append(originText.substring(4, 8)).append(" ");
        result.append(originText.substring(8, 12)).append(" ");
        result.append(originText.substring(12));
        return result.toString();
    }

    public static String nullToEmpty(String input) {
        return input == null ? "" : input;
    }

    public static boolean equalsNullSafe(String s1, String s2) {
        // Two nulls are equal; one null against a value is not.
        return (s1 == null && s2 == null) || (s1 != null && s1.equals(s2)) || (s2 != null && s2.equals(s1));
    }
}
