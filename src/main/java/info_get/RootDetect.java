/*
 * Root check: the first su binary found in a fixed list of common locations returns true at once.
 * Otherwise the build tags decide.
 */
package info_get;

import android.os.Build;

import java.io.File;

public class RootDetect {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    /**
     * True when a su binary is present or the system is built with test keys.
     */
    public static boolean isRootSystem() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        String tags = Build.TAGS;
        // A null Build.TAGS counts as not rooted.
        return tags != null && tags.contains("test-keys");
    }
}
