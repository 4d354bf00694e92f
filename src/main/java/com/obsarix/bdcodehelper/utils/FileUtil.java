/*
 * Resolves files inside a fixed invoice folder under external storage. getInvoiceDir creates the
 * folder on demand and returns its absolute path. The two lookups append a file name to that path:
 * one reports whether a regular file is there, and the other returns it or throws
 * FileNotFoundException.
 */
package com.obsarix.bdcodehelper.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUtil {
    /**
     * Computed once, when the class loads; later changes to the storage location are not seen.
     */
    private static final String storageRoot = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    private static String tag = "FileUtil";
    private static String imageDir = "/appdesk/image";
    private static String launchImageDir = "/appdesk/image/launch";
    private static String logDir = "/appdesk2/log";
    private static String crashDir = "/appdesk/crash";
    private static String pluginDebugDir = "/appdesk/plugin_debug";
    private static String pluginDebugLogDir = "/appdesk/plugin_debug/log";
    private static String expressDir = "/appdesk/express";
    private static String pluginsDirName = "plugins";
    private static String invoiceDirPath = "/grocer/file/invoice";

    public static String getInvoiceDir() {
        File dir = new File(storageRoot + invoiceDirPath);
        if (!dir.exists()) {
            // The mkdirs result is not checked; the same path string is returned either way.
            dir.mkdirs();
        }
        return storageRoot + invoiceDirPath;
    }

    public static boolean fileExists(String fileName) {
        File file = new File(getInvoiceDir()+"/"+fileName);
        // isFile already implies existence, so a directory with that name gives false.
        return file.isFile() && file.exists();
    }

    public static File getExistingFile(String fileName) throws FileNotFoundException {
        File file = new File(getInvoiceDir()+"/"+fileName);
        if(file.isFile() && file.exists()) {
            return file;
        } else {
            throw new FileNotFoundException("没有发现文件");
        }
    }
}
