/*
 * Compares the external storage state with MEDIA_MOUNTED, so a read-only mount returns false.
 */
package com.brimero.library.utils;

import android.os.Environment;

/**
 * Whether the shared (SD card) storage can be written, which the camera needs for its picture.
 */
public class SdCardUtils {
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
