/*
 * Empties the app's internal cache, external cache and files directories, plus any extra paths the
 * caller gives, by deleting the direct children of each directory through one shared helper.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {

    /**
     * 清除本应用内部缓存
     */
    public static void clearCacheDir(Context context) {
        deleteChildFiles(context.getCacheDir());
    }

    /**
     * 清除本应用files目录下的内容
     */
    public static void clearFilesDir(Context context) {
        deleteChildFiles(context.getFilesDir());
    }

    /**
     * 清除本应用外部cache中缓存的内容
     */
    public static void clearExternalCacheDir(Context context) {
        // The external cache is cleared only while external storage reports MEDIA_MOUNTED; in any
        // other state the call does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            deleteChildFiles(externalCacheDir);
        }
    }

    public static void clearDir(String path) {
        File file = new File(path);
        deleteChildFiles(file);
    }

    public static void clearAll(Context context, String... paths) {
        clearCacheDir(context);
        clearExternalCacheDir(context);
        clearFilesDir(context);
        // A null varargs array skips the extra paths, and each given path is cleared the same way
        // as a directory.
        if (paths != null) {
            for (String path : paths) {
                clearDir(path);
            }
        }
    }

    private static void deleteChildFiles(File dir) {
        // Only direct children are deleted. File.delete returns false for a non-empty
        // subdirectory, so that subdirectory and its contents stay. A null or unlistable dir
        // returns at once.
        if (dir == null || dir.listFiles() == null) return;
        if (dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (f != null) {
                    f.delete();
                }
            }
        }
    }

}
