/*
 * Decodes a QR code from an image file when run, usually on a worker thread. It loads the file
 * downsampled to about 256 pixels on a side and turns the pixels into YUV bytes through QrDecoder.
 * It then decodes those bytes and reports either a Result or an error message to the
 * DecodeCallback.
 */
package com.taldelor.sevenfresh.qrcode;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.Result;

public class DecodeTask implements Runnable {
    private byte[] yuvData;
    private String imagePath;
    private DecodeCallback callback;
    private int width;
    private int height;

    public DecodeTask(String imagePath, DecodeCallback callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The image path is read only when no YUV frame is held yet.
        if (yuvData == null && !TextUtils.isEmpty(imagePath)) {
            Bitmap bitmap = QrDecoder.decodeSampledBitmap(imagePath,256,256);
            if (bitmap == null) {
                callback.onError(0, "Decode image failed.");
                return;
            }
            // The size is read from the bitmap after conversion so that the check below sees the
            // dimensions of the frame just built.
            yuvData = QrDecoder.toYuvBytes(bitmap.getWidth(), bitmap.getHeight(), bitmap);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        // A zero width or height also counts as missing data, so a frame with no size never
        // reaches the decoder.
        if (yuvData == null || yuvData.length == 0 || width == 0 || height == 0) {
            if (callback != null) {
                callback.onError(0, "No image data");
            }
            return;
        }

        Result result = QrDecoder.decodeQrCode(yuvData, width, height);
        if (callback != null) {
            if (result != null) {
                callback.onSuccess(result);
            } else {
                // A null result means ZXing found no QR code, because QrDecoder catches its
                // ReaderException and returns null.
                callback.onError(0, "Decode image failed.");
            }
        }
    }
}
