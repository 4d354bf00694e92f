// Stand-in for the unserved Sina Weibo share SDK, written for this project.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in, written for this project, for the unserved Sina Weibo share SDK: helper for object ids.
 */
public class Utility {
    /** A fresh random id, hex digits without dashes. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
