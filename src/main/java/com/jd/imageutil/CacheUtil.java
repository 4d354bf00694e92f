/*
 * Measures and empties the image_catch folder inside the application's cache directory.
 * getCacheSize adds up file lengths with calculateSize and turns the total into a label with
 * formatSize. clearCache hands the folder path to deleteRecursive. Each call rebuilds the path
 * from MainApplication, so the only shared state is the lazily created instance.
 */
package com.jd.imageutil;

import com.jd.http.app.MainApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {
    private static CacheUtil instance;

    public static CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    /**
     * 转换文件大小
     */
    private static String formatSize(double size) {
        // Each step divides by 1024, and the first unit whose next division falls below 1 is used:
        // 5,000,000 gives 4882.81 KB, then 4.77 MB, and that divided again is below 1, so the
        // result is "4.77MB".
        double kiloByte = size / 1024;

        if (size == 0) {
            return "0KB";
        }

        if (kiloByte < 1) {
            // The value is printed as the double it is, so 512 gives "512.0KB".
            return size + "KB";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString gives the short decimal form before rounding half up
            // to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * 获取缓存大小
     */
    public String getCacheSize() {
        String formatSize = "";
        try {
            File fresco = new File(MainApplication.getInstance().getCacheDir() + "/image_catch");
            // A missing folder lists as null, so the total is 0 and the label is "0KB"; an
            // exception leaves the empty string.
            long size = calculateSize(fresco);
            formatSize = formatSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize;
    }

    /**
     * 清理缓存
     */

    public boolean clearCache() {

        File fresco = new File(MainApplication.getInstance().getCacheDir() + "/image_catch");
        return deleteRecursive(fresco.toString(), true);
    }


    private long calculateSize(File file){
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable folder, so such an entry
            // adds nothing; subfolders are summed by recursion.
            File[] fileList = file.listFiles();
            if(fileList != null){
                for(File f : fileList){
                    if(f.isDirectory()){
                        size += calculateSize(f);
                    }else {
                        size += f.length();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return size;
    }
    /**
     * 清空缓存文件夹
     */
    private boolean deleteRecursive(String path,
                                    boolean deleteThisPath) {
        boolean flag = false;
        try {
            File file = new File(path);

            // Children are handled first so that a folder is already emptied when its own delete
            // is tried.
            if (file.isDirectory()) {// 处理目录
                File files[] = file.listFiles();
                if (files == null) {
                    return flag;
                }
                for (File file1 : files) {
                    if (file1 != null) {
                        deleteRecursive(file1.getAbsolutePath(), true);
                    }
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {// 如果是文件，删除
                    file.delete();
                } else {// 目录
                    // A folder is removed only when its listing is empty, so one that still holds
                    // an undeleted child stays.
                    if (file.listFiles() != null && file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
            // The result is true once the listing was readable and no exception was thrown; the
            // boolean results of delete() are not read.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

}
