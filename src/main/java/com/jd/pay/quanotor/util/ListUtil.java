/*
 * Null-safe emptiness checks for any collection; null counts as empty, so isNotEmpty(null) is
 * false.
 */
package com.jd.pay.quanotor.util;

import java.util.Collection;

public class ListUtil {

    private ListUtil() {
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
