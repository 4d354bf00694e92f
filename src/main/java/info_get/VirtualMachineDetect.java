/*
 * Classes the device as an emulator or not. Build strings are checked first, and only if none
 * match does it look for known emulator files.
 */
package info_get;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * check() answers on DeviceID's scale: 9 for an emulator, 0 for a real device (DataCollectManager
 * uses 99, unknown, when the check throws).
 */
public enum VirtualMachineDetect {
    INSTANT;

    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    public int check(Context context) {
        // Each is a case-sensitive substring test, so a PRODUCT of sdk_gphone_x86 matches on sdk.
        boolean vm = contains(Build.FINGERPRINT, "generic") || contains(Build.FINGERPRINT, "unknown")
                || contains(Build.MODEL, "google_sdk") || contains(Build.MODEL, "Emulator")
                || contains(Build.MODEL, "Android SDK built for")
                || contains(Build.MANUFACTURER, "Genymotion")
                || contains(Build.HARDWARE, "goldfish") || contains(Build.HARDWARE, "ranchu")
                || contains(Build.PRODUCT, "sdk") || contains(Build.PRODUCT, "vbox");
        // The loop stops at the first file found and is skipped entirely when a build string
        // already matched.
        for (int i = 0; !vm && i < QEMU_FILES.length; i++) {
            vm = new File(QEMU_FILES[i]).exists();
        }
        return vm ? 9 : 0;
    }

    /**
     * Null-safe, so a missing Build field never throws and simply does not match.
     */
    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }
}
