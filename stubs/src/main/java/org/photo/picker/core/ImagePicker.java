// Stand-in for the unserved photo picker library (org.photo.picker), written for this project.
package org.photo.picker.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.talmetec.tracking.ImagePickerCallback;
import org.talmetec.tracking.ImagePickerConfig;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in, written for this project, for the unserved photo picker library: builds the gallery
 * pick intent and, when the picked image comes back, hands it to the callback. With
 * config.compress and a file outputUri, the image is first scaled down to maxWidth x maxHeight and
 * written there as config.quality JPEG, and outputUri is handed on instead.
 */
public class ImagePicker {

    public static Intent getPickIntent(ImagePickerConfig config) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                config != null && config.mimeType != null ? config.mimeType : "image/*");
        return intent;
    }

    /** Makes room for the output file: its folder exists and no old file is left. */
    public static void prepareOutput(Uri outputUri) {
        if (outputUri == null || !ContentResolver.SCHEME_FILE.equals(outputUri.getScheme())) {
            return;
        }
        File file = new File(outputUri.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public static void onActivityResult(ImagePickerCallback callback, int requestCode, int resultCode, Intent data) {
        if (callback == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        ImagePickerConfig config = callback.getImagePickerConfig();
        Uri picked = data != null ? data.getData() : null;
        if (picked == null && config != null) {
            picked = config.outputUri;
        }
        if (picked == null) {
            return;
        }
        callback.onImageSelected(picked);
        Uri output = picked;
        if (config != null && config.compress && config.outputUri != null && !config.outputUri.equals(picked)
                && ContentResolver.SCHEME_FILE.equals(config.outputUri.getScheme())
                && compress(config, picked)) {
            output = config.outputUri;
        }
        callback.setOutputUri(output);
    }

    private static boolean compress(ImagePickerConfig config, Uri source) {
        String path = UriUtils.getPath(config.context, source);
        if (path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= config.maxWidth && options.outHeight / (sample * 2) >= config.maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        try {
            prepareOutput(config.outputUri);
            FileOutputStream out = new FileOutputStream(config.outputUri.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, config.quality, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
