/*
 * Encodes a bitmap into an in-memory byte array and leaves the bitmap itself unchanged; for PNG,
 * Android ignores the quality argument.
 */
package utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * Compresses the bitmap in the given format and quality (0-100) and returns the bytes.
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
