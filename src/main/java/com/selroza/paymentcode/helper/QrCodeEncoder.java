/*
 * Turns payment code text into a Code 128 barcode bitmap, or into a QR code bitmap with an
 * optional centred logo. Both encoders get a BitMatrix from ZXing's MultiFormatWriter and share
 * toBitmap, which paints each module black or white.
 */
package com.selroza.paymentcode.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成付款码的条形码和二维码图片
 */
public class QrCodeEncoder {

    private static final int BAR_CODE_WIDTH = 800;
    private static final int BAR_CODE_HEIGHT = 200;

    /**
     * 生成Code 128条形码
     */
    public static Bitmap encode(String content) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A zero margin means no extra white border is added around the bars.
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128,
                BAR_CODE_WIDTH, BAR_CODE_HEIGHT, hints);
        // The bitmap takes the matrix's size, which ZXing can make wider than 800 pixels when the
        // content needs more modules.
        return toBitmap(matrix);
    }

    /**
     * 生成中间带logo的二维码
     *
     * @param level  纠错级别，为空时使用最高级别，以免logo挡住内容
     * @param logo   为空时不加logo
     * @param margin 白边宽度（模块数）
     */
    public static Bitmap encodeWithLogo(String content, int width, int height, ErrorCorrectionLevel level,
                                        Bitmap logo, int margin) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 sets how characters outside ASCII are encoded into the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level != null ? level : ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        Bitmap bitmap = toBitmap(matrix);
        if (logo != null) {
            // logo占二维码宽度的五分之一，居中绘制
            int logoSize = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 5;
            int left = (bitmap.getWidth() - logoSize) / 2;
            int top = (bitmap.getHeight() - logoSize) / 2;
            // Drawing works because Bitmap.createBitmap with a size returns a mutable bitmap. The
            // null source rect scales the whole logo into the target rect.
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: an 800 by 200 matrix needs 160000 ints, and set modules become
                // black.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
