/*
 * Crops a bitmap to a circle. The output is a square as wide as the source's shorter side, and a
 * clamped shader of the source is shifted so its centre matches the square's, then paints a circle
 * of that diameter. A null source gives null.
 */
package com.selroza.paymentcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 图片处理：把银行logo等图片裁成圆形
 */
public class ImageProcessor {

    public static Bitmap process(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For a 300×200 source, size is 200 and the shader moves 50 px left, so the middle 200×200
        // is what gets painted.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
