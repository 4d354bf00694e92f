/*
 * Static format checks for card, CVV, expiry, birthday, ID and password input; each returns false
 * for null rather than throwing.
 */
package com.jd.pay.quanotor.util;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Format checks of the values typed into the payment forms.
 */
public class ValidationUtils {

    /**
     * Weights for the first 17 digits of an 18-character ID; ID_CHECKS maps the weighted sum mod
     * 11 to the expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private ValidationUtils() {
    }

    /**
     * 12 to 19 digits.
     */
    public static boolean isValidBankCard(String cardNo) {
        return cardNo != null && cardNo.matches("[0-9]{12,19}");
    }

    /**
     * The 3 digits printed on the back of a credit card.
     */
    public static boolean isValidCvv(String cvv) {
        return cvv != null && cvv.matches("[0-9]{3}");
    }

    /**
     * A card's valid thru date as MM/YY, month 01 to 12.
     */
    public static boolean isValidDate(String date) {
        // Only the month is range-checked; any two-digit year passes, and the date is never
        // compared with today.
        if (date == null || !date.matches("[0-9]{2}/[0-9]{2}")) {
            return false;
        }
        int month = Integer.parseInt(date.substring(0, 2));
        return month >= 1 && month <= 12;
    }

    /**
     * A real calendar day written yyyyMMdd, not later than today.
     */
    public static boolean isValidBirthday(String birthday) {
        if (birthday == null || !birthday.matches("[0-9]{8}")) {
            return false;
        }
        int year = Integer.parseInt(birthday.substring(0, 4));
        int month = Integer.parseInt(birthday.substring(4, 6));
        int day = Integer.parseInt(birthday.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // Clearing and then setting day 1 makes getActualMaximum give that exact month's length:
        // "20230229" fails since February 2023 has 28 days, while "20240229" passes.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // The date is set to midnight of that day, so today's date passes and tomorrow's fails.
        return !calendar.after(Calendar.getInstance());
    }

    /**
     * A mainland ID number: 15 digits, or 17 digits plus the check character of GB 11643.
     */
    public static boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        // Upper-casing lets a lowercase x check character pass.
        String id = idCard.toUpperCase();
        if (id.matches("[0-9]{15}")) {
            // A 15-digit number passes with no check digit test.
            return true;
        }
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The sum of digit times weight over the first 17 positions, mod 11, gives an index from 0
        // to 10 into ID_CHECKS.
        return ID_CHECKS[sum % 11] == id.charAt(17);
    }

    /**
     * 6 to 20 characters without blanks; the high level check also asks for both letters and
     * digits.
     */
    public static boolean isValidPassword(String password, boolean highLevel) {
        // \S excludes all whitespace, and matches must cover the whole string, so a single space
        // anywhere fails.
        if (password == null || !password.matches("\\S{6,20}")) {
            return false;
        }
        if (highLevel) {
            // Needs at least one digit and one ASCII letter; other symbols are allowed either way.
            return password.matches(".*[0-9].*") && password.matches(".*[a-zA-Z].*");
        }
        return true;
    }
}
