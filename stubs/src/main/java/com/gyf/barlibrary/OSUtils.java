// Stand-in for the com.gyf.barlibrary status-bar library (OSUtils), written for this project:
// only the members the app calls.
package com.gyf.barlibrary;

import java.lang.reflect.Method;

public class OSUtils {

    /**
     * True on Huawei EMUI 3.1, where the app leaves the status bar alone.
     */
    public static boolean isEMUI3_1() {
        String version = getSystemProperty("ro.build.version.emui");
        return version.contains("EmotionUI_3.1") || version.contains("EmotionUI 3.1");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
