/*
 * Puts FastClickUtil's private static lastClickTime far in the past through reflection; test
 * set-up calls forget before any tap.
 */
package com.obsarix.bdcodehelper.utils;

import java.lang.reflect.Field;

/**
 * FastClickUtil keeps its last click across the tests of one JVM, while Robolectric's clock starts
 * again in each test: a test begins with no recent click so that its first tap is not taken for a
 * double tap.
 */
public final class FastClicks {
    private FastClicks() {
    }

    public static void forget() {
        try {
            Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Half of Long.MIN_VALUE leaves room to subtract it from a current time without
            // wrapping. For example, 1000 - (Long.MIN_VALUE / 2) is about 4.6e18 and still
            // positive.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the calling test at once instead of leaving the old
            // click time in place.
            throw new AssertionError(e);
        }
    }
}
