/*
 * Finds a check code in SMS text by trying, in order, the pattern of the sender's rule, a keyword
 * followed by 4 to 8 digits, and any lone run of exactly 6 digits; the first hit is returned.
 */
package com.jd.pay.quanotor.util;

import android.text.TextUtils;

import com.jd.pay.quanotor.core.sms.SmsRule;
import com.jd.pay.quanotor.core.ui.SmsCodeMonitor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers of the payment screens: blank checks and reading check codes out of SMS text.
 */
public class SmsCodeParser {

    /** 4 to 8 digits that follow a check-code keyword, e.g. "验证码为：123456" */
    private static final Pattern KEYWORD_CODE = Pattern.compile(
            "(?:验证码|校验码|动态码|code)[^0-9]{0,10}([0-9]{4,8})(?![0-9])", Pattern.CASE_INSENSITIVE);

    /** a lone run of 6 digits anywhere */
    private static final Pattern SIX_DIGITS = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");

    private SmsCodeParser() {
    }

    /**
     * True for null, "" and text of blanks only.
     */
    public static boolean isEmpty(String text) {
        // trim drops every character up to the space code, so tabs and newlines count as blank
        // too.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Reads the check code from an SMS. ruleIndex is the index in SmsCodeMonitor.sRules of the
     * rule whose sender sent it, or -1; a rule with a pattern is tried first.
     */
    public static String parseCode(String message, int ruleIndex) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        // A negative or out-of-range index, or a missing rule list, skips straight to the built-in
        // patterns.
        if (ruleIndex >= 0 && SmsCodeMonitor.sRules != null && ruleIndex < SmsCodeMonitor.sRules.size()) {
            SmsRule rule = SmsCodeMonitor.sRules.get(ruleIndex);
            if (rule != null && !TextUtils.isEmpty(rule.pattern)) {
                try {
                    Matcher m = Pattern.compile(rule.pattern).matcher(message);
                    if (m.find()) {
                        // A rule pattern without a capturing group returns the whole match
                        // instead.
                        return m.groupCount() > 0 ? m.group(1) : m.group();
                    }
                } catch (Exception e) {
                    PayLogger.error(PayLogger.TAG, "bad sms rule: " + rule.pattern);
                }
            }
        }
        // A digit run longer than allowed never matches: "code: 1234567890" has no 4 to 8 digits
        // ending the run and no lone 6 digits, so the result is null.
        Matcher m = KEYWORD_CODE.matcher(message);
        if (m.find()) {
            return m.group(1);
        }
        m = SIX_DIGITS.matcher(message);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }
}
