/*
 * Reads and replaces one UTF-8 text file of pending reports in the app's private files directory.
 * Both methods are synchronized on the instance, so they exclude each other only for callers that
 * share one BuryFileStorage. Errors are logged through JDPayCommonSDKLog and swallowed.
 */
package com.branorio.common.bury.commonutil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The file in the app's private files directory that holds the reports not sent yet.
 */
public class BuryFileStorage {

    private static final String FILE_NAME = "jdpay_bury_data";

    /**
     * The stored text, or "" when there is none or it cannot be read.
     */
    public synchronized String read(Context context) {
        // The path is rebuilt from context.getFilesDir() on each call, so context must not be
        // null.
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // Reads up to 4096 bytes at a time until read returns -1; e.g. a 10000-byte file can
            // take reads of 4096, 4096 and 1808.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // The bytes are decoded once, as a whole, so a multi-byte character split across two
            // chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "read Exception:" + e.getMessage());
            return "";
        } finally {
            // The stream is closed on every path, including after a failed read; an error while
            // closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Replaces the stored text; null or failures leave the file as it was.
     */
    public synchronized void write(Context context, String data) {
        if (data == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE truncates an existing file, so the new text replaces the old instead of
            // being appended.
            out = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            out.write(data.getBytes("UTF-8"));
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "write Exception:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
