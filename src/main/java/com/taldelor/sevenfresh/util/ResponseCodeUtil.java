/*
 * Wraps Integer.parseInt so that bad text gives a default value instead of an exception.
 */
package com.taldelor.sevenfresh.util;

/**
 * Reads the numeric codes carried as text in request tags and response messages, such as "1003"
 * or the parts of "1019:42".
 */
public class ResponseCodeUtil {

    /**
     * The text as a whole number, or 0 when it is null or not a number.
     */
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    /**
     * The text (trimmed) as a whole number, or defaultValue when it is null or not a number.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // E.g. ' 42 ' gives 42, while '1019:42', 'abc' or a number beyond int range give
            // defaultValue, so combined codes must be split first.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
