/*
 * Measures a file, or a whole folder tree recursively, in bytes and converts the total to B, KB,
 * MB or GB rounded to two decimals.
 */
package com.brimero.library.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 获取指定文件或文件夹大小
 */
public class FileSizeUtils {

    /**
     * path：文件或文件夹路径
     * type：1B,2KB,3MB,4GB,other
     */
    public static double getFileSize(String path, int type) {
        File file = new File(path);
        long size= 0l;

        // Any failure, including one deep in a folder tree, leaves size at 0, so errors read as an
        // empty file.
        try {
            if (file.isDirectory()) {
                size = getDirectoryLength(file);
            } else {
                size = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
        }

        return formatSize(size, type);
    }

    private static long getFileLength(File file) throws Exception{
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            try {
                // Uses the stream's available() count as the file length.
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            // A missing path is created as an empty file and reports 0 bytes.
            file.createNewFile();
            Log.e("获取文件大小","文件不存在!");
        }
        return size;
    }

    private static long getDirectoryLength(File file) throws Exception {
        long size = 0;
        // listFiles returns null if the folder cannot be read; the loop then throws, and
        // getFileSize reports 0.
        File[] fileList = file.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size += getDirectoryLength(fileList[i]);
            } else {
                size += getFileLength(fileList[i]);
            }
        }
        return size;
    }

    private static double formatSize(long size, int type) {
        // Locale.US forces a dot separator so Double.valueOf can parse the formatted text.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        double blockSize = 0;
        switch (type) {
            case 1:
                blockSize = Double.valueOf(df.format((double) size));
                break;
            case 2:
                // E.g. 1536 bytes with type 2: 1536/1024 = 1.5, formatted as "1.50", parsed back
                // to 1.5.
                blockSize = Double.valueOf(df.format((double) size/1024));
                break;
            case 3:
                blockSize = Double.valueOf(df.format((double) size/1048576));
                break;
            case 4:
                blockSize = Double.valueOf(df.format((double) size/1073741824));
                break;
            // Any type outside 1 to 4 returns 0.
            default:
                break;
        }

        return blockSize;
    }

}
