/*
 * Loads image files at a reduced size, converts their pixels into YUV frames and decodes QR codes
 * from those frames with ZXing. decodeSampledBitmap loads a file scaled down by the factor from
 * calculateInSampleSize. toYuvBytes writes a Y plane followed by interleaved V/U samples into one
 * static buffer. decodeQrCode reads the frame's luminance through PlanarYUVLuminanceSource. The
 * buffer is shared, so the next toYuvBytes call overwrites the array that an earlier call
 * returned.
 */
package com.taldelor.sevenfresh.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;
import java.util.Hashtable;

public class QrDecoder {
    /**
     * Replaced only when a larger frame arrives; a smaller frame reuses it after zero-filling.
     */
    private static byte[] yuvBuffer = null;

    public static byte[] toYuvBytes(int width, int height, Bitmap bitmap) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Odd sides round up to even so the 4:2:0 chroma fits; for example, 5x3 gives 6*4*3/2 = 36
        // bytes.
        int len = ((width % 2 == 0) ? width : width + 1) * ((height % 2 == 0) ? height : height + 1) * 3 / 2;
        if (yuvBuffer == null || yuvBuffer.length < len) {
            yuvBuffer = new byte[len];
        } else {
            Arrays.fill(yuvBuffer, (byte) 0);
        }
        rgbToYuv(yuvBuffer, pixels, width, height);
        // The bitmap is recycled here, so callers must not draw it afterwards.
        bitmap.recycle();
        return yuvBuffer;
    }

    private static void rgbToYuv(byte[] yuvs, int[] rgbs, int width, int height) {
        int yIndex = 0;
        // Chroma starts right after the width*height luma bytes.
        int uvIndex = width * height;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // Alpha is masked off, so only the three 8-bit colour channels are used.
                R = (rgbs[index] & 0xff0000) >> 16;
                G = (rgbs[index] & 0xff00) >> 8;
                B = (rgbs[index] & 0xff);
                index++;

                // BT.601 integer coefficients with rounding; white (255,255,255) gives Y = 235 and
                // U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));

                yuvs[yIndex++] = (byte) Y;

                // One V,U pair per 2x2 block, taken from even rows and even columns, with V first
                // as in NV21.
                if (j % 2 == 0) {
                    if (i % 2 == 0) {
                        yuvs[uvIndex++] = (byte) V;
                        yuvs[uvIndex++] = (byte) U;
                    }
                }
            }
        }
    }


    /**
     * 计算inSampleSize，用于压缩图片
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The factor keeps doubling while both halved sides stay above the request; 2000x1500
        // requested at 256x256 yields 4, which gives about 500x375.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    public static Bitmap decodeSampledBitmap(String file, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight without allocating pixels; the second
        // pass decodes at the chosen sample size and returns null if the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file,options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }




    public static Result decodeQrCode(byte[] yuvData, int width, int height) {
        Result result = null;
        try {
            Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);

            // The whole frame is the crop, unmirrored; only the first width*height luminance bytes
            // are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuvData, width, height, 0, 0, width, height, false);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
            QRCodeReader qrCodeReader = new QRCodeReader();
            // A ReaderException, such as no code found or a checksum or format failure, leaves
            // result null.
            result = qrCodeReader.decode(binaryBitmap, hints);
        } catch (ReaderException e) {
        }

        return result;
    }
}
