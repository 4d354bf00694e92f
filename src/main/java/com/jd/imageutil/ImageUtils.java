/*
 * Maps a photo's EXIF orientation tag to a rotation angle, reading it with the platform
 * ExifInterface.
 */
package com.jd.imageutil;

import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Reads facts about image files.
 */
public class ImageUtils {

    /**
     * The clockwise rotation, in degrees (0, 90, 180 or 270), that the photo's EXIF orientation
     * asks for to show it upright. 0 for a blank path, an unreadable file or no orientation.
     */
    public static int readImageInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL and so gives 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations also land here and give 0; no mirroring is reported.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // Only IOException is caught here; it covers an unreadable or missing file.
            return 0;
        }
    }
}
