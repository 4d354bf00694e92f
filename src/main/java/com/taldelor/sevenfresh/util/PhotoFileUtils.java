/*
 * Rewrites a photo file in place, rotated by a given angle: it decodes the whole picture, rotates
 * it with a Matrix and re-encodes it as JPEG at quality 90.
 */
package com.taldelor.sevenfresh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a photo file taken or picked by the user before it is shown and uploaded.
 */
public class PhotoFileUtils {

    /**
     * Turns the picture in the file upright: a non-zero degree (the rotation read from the
     * photo's own orientation data) rotates it by that many degrees clockwise and writes it back
     * as JPEG to the same path. Degree 0, a blank path or an unreadable file leave the file as it
     * is.
     */
    public static void processPhoto(int degree, String path) {
        // Any multiple of 360, such as 360 or -720, counts as no turn.
        if (degree % 360 == 0 || TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on for smoother edges. A 4000x3000 picture turned by 90 becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        FileOutputStream out = null;
        try {
            // The output replaces the original at the same path, whatever format it had before.
            out = new FileOutputStream(path);
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // createBitmap may hand back the source itself; this check keeps one bitmap from being
            // recycled twice.
            if (rotated != source) {
                rotated.recycle();
            }
            source.recycle();
        }
    }
}
