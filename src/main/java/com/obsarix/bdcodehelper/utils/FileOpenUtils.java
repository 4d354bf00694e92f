/*
 * Opens a local file in another app. It turns the file into a content or file URI, chooses a MIME
 * type from the extension, and starts an ACTION_VIEW intent. openFile ties these steps together:
 * getFileUri picks FileProvider on Android 7.0 and later, the extension selects one of three
 * intent builders, and the resulting intent is started from the given context. A file that doesn't
 * exist is ignored without any message.
 */
package com.obsarix.bdcodehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 描述:用系统调用打开各种格式文件
 */
public class FileOpenUtils {

    public static Uri getFileUri(Context context, File file) {
        // 7.0及以上使用FileProvider打开文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared in the app manifest.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 根据文件类型选择不同方法打开
     *
     * @param context 上下文
     * @param f       文件
     */
    public static void openFile(Context context, File f) {
        if (f.exists()) {
            Uri uri = getFileUri(context, f);
            String end = f
                    .getName()
                    .substring(f.getName().lastIndexOf(".") + 1,
                            f.getName().length()).toLowerCase(Locale.getDefault());
            Intent intent = null;
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                    || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
                intent = buildViewIntent(uri, "audio/*");
            } else if (end.equals("3gp") || end.equals("mp4")) {
                intent = buildViewIntent(uri, "video/*");
            } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                    || end.equals("jpeg") || end.equals("bmp")) {
                // From images on, the NEW_TASK builder is used, which lets a non-Activity context
                // start the intent; audio and video use CLEAR_TOP without NEW_TASK.
                intent = buildViewIntentNewTask(uri, "image/*");
            } else if (end.equals("apk")) {
                intent = buildViewIntentNewTask(uri, "application/vnd.android.package-archive");
            } else if (end.equals("html") || end.equals("htm")) {
                // HTML files skip the FileProvider URI built above and use a path-based content
                // URI instead.
                intent = buildHtmlIntent(f);
            } else if (end.equals("ppt")) {
                intent = buildViewIntentNewTask(uri, "application/vnd.ms-powerpoint");
            } else if (end.equals("xls")) {
                intent = buildViewIntentNewTask(uri, "application/vnd.ms-excel");
            } else if (end.equals("doc")) {
                intent = buildViewIntentNewTask(uri, "application/msword");
            } else if (end.equals("pdf")) {
                intent = buildViewIntentNewTask(uri, "application/pdf");
            } else if (end.equals("chm")) {
                intent = buildViewIntentNewTask(uri, "application/x-chm");
            } else if (end.equals("txt")) {
                intent = buildViewIntentNewTask(uri, "text/plain");
            } else {
                intent = buildViewIntentNewTask(uri, "*/*");
            }
            // startActivity throws ActivityNotFoundException when no app handles the intent, and
            // that exception reaches the caller.
            context.startActivity(intent);
        }
    }

    public static Intent buildViewIntent(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static Intent buildViewIntentNewTask(Uri uri, String mimeType) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }


    public static Intent buildHtmlIntent(File file) {
        String path = file.getPath();
        Uri uri = Uri.parse(path)
                .buildUpon()
                .encodedAuthority("com.android.htmlfileprovider")
                .scheme("content")
                .encodedPath(path)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/html");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

}
