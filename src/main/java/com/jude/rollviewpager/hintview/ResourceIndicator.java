/*
 * Supplies dot drawables from two drawable resource ids. When size is positive, each drawable is
 * first rendered into a bitmap at its intrinsic size, then scaled by a matrix to a square of size
 * pixels. A size of zero or below keeps the resource as loaded.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ResourceIndicator extends BaseIndicator {
    private int selectedRes;
    private int normalRes;
    private int size;

    public ResourceIndicator(Context context,int selectedRes, int normalRes, int size) {
        super(context);
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        this.size = size;
    }

    @Override
    public Drawable createSelectedDrawable() {
        Drawable drawable = getContext().getResources().getDrawable(selectedRes);
        if (size>0)
            return scaleDrawable(drawable, size, size);
        else
            return drawable;
    }

    @Override
    public Drawable createNormalDrawable() {
        Drawable drawable = getContext().getResources().getDrawable(normalRes);
        if (size>0)
            return scaleDrawable(drawable, size, size);
        else
            return drawable;
    }

    private Drawable scaleDrawable(Drawable drawable, int w, int h) {
        // The drawable must report a positive intrinsic size, since Bitmap.createBitmap rejects
        // zero dimensions.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = toBitmap(drawable);
        Matrix matrix = new Matrix();
        // The scale factors map intrinsic to target size; for example, a 16px-wide drawable with w
        // 8 gives 0.5.
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        // The whole source bitmap is taken, and the matrix makes the result about w by h; true
        // enables filtering when scaling.
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(null,newbmp);
    }

    private Bitmap toBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without explicit bounds the drawable would not fill the bitmap when drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
