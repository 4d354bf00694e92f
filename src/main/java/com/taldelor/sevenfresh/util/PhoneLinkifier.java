/*
 * Makes phone-like digit runs in a string tappable in a TextView by attaching a LinkClickableSpan
 * over each match.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description： 识别电话
 */
public class PhoneLinkifier {

    public static void linkifyPhoneNumbers(Context context, TextView textView, String content) {
        SpannableString ss = new SpannableString(content);
        // Matches either 3–4 digits, a hyphen and 7–8 digits, or any run of 7 or more digits; in
        // "tel 1234567" the span covers indices 4 to 11.
        String phone = "([\\d]{3,4}-[\\d]{7,8})|([\\d]{7,})";
        Pattern pattern = Pattern.compile(phone);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new LinkClickableSpan(context, content, start, end), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);
        // Without LinkMovementMethod the spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
