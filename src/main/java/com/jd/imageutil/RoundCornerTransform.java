/*
 * Glide bitmap transformation that draws the source bitmap with the same rounded radius on all
 * four corners onto a same-sized ARGB_8888 bitmap. The radius is given in dp, turned into pixels
 * in the constructor and included in getId.
 */
package com.jd.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundCornerTransform extends BitmapTransformation {
    private float radius = 0;

    public RoundCornerTransform(Context context) {
        // Without a given radius, the corners use 4 dp.
        this(context, 4);
    }

    public RoundCornerTransform(Context context, float dp) {
        super(context);
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Pixels are dp times the system density, not the passed context's density: 4 dp at
        // density 2.75 gives 11 px.
        radius = dp * density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Only the rounded pixel radius is in the id, so radii that round alike, such as 10.2 and
        // 10.4 px, share cached results.
        return getClass().getName() + Math.round(radius);
    }
}
