/*
 * Writes images used for sharing into an app cache directory and hands out their locations.
 * getCacheDirectory picks the external cache when storage is mounted and the directory is
 * writable, and otherwise the internal cache. createShareIconUri decodes the app icon, saves it
 * there through saveBitmapToFile and wraps the file in a Uri via FileOpenUtils. getSharePicPath
 * only builds a path in the same directory and writes nothing.
 */
package com.taldelor.sevenfresh.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.obsarix.bdcodehelper.utils.FileOpenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ShareImageUtils {
    static public Uri createShareIconUri(String content, Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        int resId = appInfo.icon;
        // decodeResource returns null when the icon can't be decoded as a bitmap, and then no file
        // is written.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

        if (bitmap == null) {
            return null;
        }
        String dir = getCacheDirectory(context);
        Log.e("TencentShare",content +" 的dir:" + dir);
        if (dir != null) {
            // The same file name is overwritten on each call.
            saveBitmapToFile(bitmap, dir + "/share_icon.png");
            return FileOpenUtils.getFileUri(context, new File(dir + "/share_icon.png"));
        }

        return null;
    }

    static public String getSharePicPath(Context context) {
        String dir = getCacheDirectory(context);
        Log.e("TencentShare"," 的dir:" + dir);

        // An empty string, not null, signals that there is no directory.
        if (dir == null) {
            return "";
        } else {
            return dir + "/share_icon_pic.png";
        }
    }

    static public String getCacheDirectory(Context context) {
        File appCacheDir = null;
        // The internal cache is the default and is kept whenever external storage is unmounted,
        // absent or not writable.
        String cacheDirPath = context.getCacheDir().getAbsolutePath();
        if (isSdCardMounted()) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                File sdCardDir = Environment.getExternalStorageDirectory();
                // Below API 8 there is no per-app external cache, so a folder under the storage
                // root is created instead.
                appCacheDir = new File(sdCardDir, "7fresh");
                if (appCacheDir.exists() == false
                        || appCacheDir.isDirectory() == false) {
                    appCacheDir.mkdir();
                }
            }
            if (appCacheDir != null && appCacheDir.canWrite()) {
                cacheDirPath = appCacheDir.getPath();
            }
        }
        return cacheDirPath;
    }

    static public void saveBitmapToFile(Bitmap bitmap, String _file) {
        File myCaptureFile = null;
        FileOutputStream fos = null;
        try {
            myCaptureFile = new File(_file);
            Log.e("TencentShare", " saveImageToSDCard的dir:" + _file);
            fos = new FileOutputStream(myCaptureFile);
            // The image is always written as JPEG at quality 100, whatever the file extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // Sets the file's modification time to now after writing.
            myCaptureFile.setLastModified(new Date().getTime());
        } catch (Exception ex1) {
            ex1.printStackTrace();
        } finally {
            // The stream is closed even when writing fails, and errors from close are ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex2) {
                }
            }
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }
}
