/*
 * Glide bitmap transformation that clips the whole source bitmap to a rectangle whose four corners
 * each have their own radius. The constructor turns the dp radii into pixels once. roundCorners
 * draws the source through a shader along the rounded path onto a same-sized ARGB_8888 bitmap,
 * taken from the pool or newly created. getId folds the pixel radii into the cache key.
 */
package com.jd.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class MultiCornerTransform extends BitmapTransformation {

    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;

    public MultiCornerTransform(Context context, float topLeftDp, float topRightDp, float bottomLeftDp, float bottomRightDp) {
        super(context);
        // Density comes from Resources.getSystem, not from the passed context: at density 3, 4 dp
        // becomes 12 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        topLeftRadius = topLeftDp * density;
        topRightRadius = topRightDp * density;
        bottomLeftRadius = bottomLeftDp * density;
        bottomRightRadius = bottomRightDp * density;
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
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        Path path = new Path();
        // addRoundRect takes x and y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which is why bottom-right comes before bottom-left here.
        path.addRoundRect(rect, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // The rounded pixel radii make the id differ for different corner sizes, so a cached
        // result for one shape is not reused for another.
        return getClass().getName() + Math.round(topLeftRadius) + "," + Math.round(topRightRadius) + "," + Math.round(bottomRightRadius) + "," + Math.round(bottomLeftRadius);
    }
}
