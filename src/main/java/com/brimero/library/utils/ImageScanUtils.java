/*
 * Queries the media store for image file paths off the main thread and hands the result to a
 * caller's Handler. loadImages starts one named thread per call. That thread builds the list,
 * closes the cursor and always sends one message, so the receiver hears back even when the query
 * fails, with an empty or partial list.
 */
package com.brimero.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brimero.library.bean.ImageFolderBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the pictures on the device through the media store, on a background thread.
 */
public class ImageScanUtils {

    /**
     * Scans the pictures, newest first, and sends them to the handler as message what with a
     * List of ImageFolderBean (position = index in the list) as obj. A non-empty folder limits the
     * scan to pictures in that folder. Files that no longer exist are left out.
     */
    public static void loadImages(final Context context, final String folder, final Handler handler, final int what) {
        // The application context is kept instead of the caller's, so the scanning thread does not
        // hold on to an Activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ImageFolderBean> images = new ArrayList<>();
                Cursor cursor = null;
                try {
                    String selection = null;
                    String[] args = null;
                    if (!TextUtils.isEmpty(folder)) {
                        // This is a prefix match on the file path: folder /sdcard/DCIM matches
                        // /sdcard/DCIM/a.jpg and also files in its subfolders.
                        selection = MediaStore.Images.Media.DATA + " like ?";
                        args = new String[]{folder + "%"};
                    }
                    cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, selection, args,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    // query may return null, which ends the loop at once and yields an empty list.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).exists()) {
                            ImageFolderBean bean = new ImageFolderBean();
                            bean.setPath(path);
                            // Positions count the kept list, not the cursor rows, so skipped
                            // missing files leave no gaps: rows a, missing b, c give positions 0
                            // and 1.
                            bean.position = images.size();
                            images.add(bean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The message is sent after the finally block, so the cursor is already closed,
                // and an exception partway through still delivers the rows read before it.
                handler.obtainMessage(what, images).sendToTarget();
            }
        }, "ImageScan").start();
    }
}
