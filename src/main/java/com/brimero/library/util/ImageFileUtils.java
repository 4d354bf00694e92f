/*
 * Builds camera-output file paths under external storage, resolves media content URIs to file
 * paths, deletes files and makes URIs that other apps can open for files.
 */
package com.brimero.library.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {

    /**
     * Fixed at class load from the external storage root; cacheDir is a folder below imageDir.
     */
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String imageDir = storageRoot + "/ImageSelect";
    public static final String cacheDir = imageDir + "/ImgCache";

    public static File createImageFile() {
        File photoDir = new File(imageDir);
        if (!photoDir.exists()) {
            // mkdir makes one level only, so this relies on the storage root existing.
            photoDir.mkdir();
        }

        // Timestamp to the second in the default time zone, so two calls in the same second give
        // the same name; the file itself is not created.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "acme_" + timeStamp + ".jpg";

        return new File(photoDir, imageFileName);
    }

    public static String getRealPathFromUri(Activity activity, Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
        // Returns null when the query yields no cursor or no rows.
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        return res;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // True only when a regular file existed and was deleted; folders are never removed.
        return file.isFile() && file.exists() && file.delete();
    }

    public static Uri getUriForFile(Context context, File file) {
        Uri uri = null;
        // From Android N on, a file URI passed to another app is rejected, so a content URI from
        // FileProvider is used; the authority, package name plus ".fileprovider", must match a
        // provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
