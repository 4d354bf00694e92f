package com.jd.pay.quanotor.widget.input;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Description:transformer animation
 */
public final class ViewTransformAnimation extends Animation {

    /** Check if older than 3.0 device. */
    public static final boolean LEGACY_SDK = Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    /**
     * Weak keys let a view be collected even while its wrapper is cached here.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> sInstances = new WeakHashMap<View, ViewTransformAnimation>();

    /*
    * These are internal immutable utility objects for calculation used in the
    * onDraw(Canvas) of views.
    *
    * DONT ADD MORE OBJECTS HERE AS THIS IS NOT ENCAPSULATED
    */
    private final Camera camera = new Camera();
    private final RectF tempRectA = new RectF();
    private final RectF tempRectB = new RectF();
    private final Matrix tempMatrix = new Matrix();

    /** Reference to view this animation is associated with. */
    private final WeakReference<View> viewRef;

    /** Values animating. */
    private float mAlpha = 1;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;

    /** Explicit setting to see if pivot was set. */
    private boolean hasPivot;
    private float pivotX;
    private float pivotY;


    /**
     * A zero duration with fillAfter keeps the transformation applied after the animation ends, so
     * it works as a lasting transform.
     */
    private ViewTransformAnimation(View view) {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    /**
     * Get an instance of the animation wrapper for the given View. A new one is created and attached
     * if the view has none or its current animation is a different one.
     */
    public static ViewTransformAnimation forView(final View view) {
        ViewTransformAnimation mInstance = sInstances.get(view);
        // If another animation replaced this one on the view, a fresh wrapper with default values
        // is attached.
        if (mInstance == null || mInstance != view.getAnimation()) {
            mInstance = new ViewTransformAnimation(view);
            sInstances.put(view, mInstance);
        }
        return mInstance;
    }

    public float getScaleX() {
        return scaleX;
    }

    @SuppressWarnings("deprecation")
    private void applyMatrix(final Matrix matrix, final View view) {
        // Note: This does not reset the input Matrix. The onDraw(Canvas)
        // function provides an untouched Matrix. Typically you only apply a
        // Matrix before concatenating other Matrix manipulations on top of it.

        final float w = view.getWidth(), h = view.getHeight();
        // With no explicit pivot the centre is used, e.g. a 200x100 view pivots at (100, 50).
        final float pivotXVal = hasPivot ? pivotX : (w / 2);
        final float pivotYVal = hasPivot ? pivotY : (h / 2);
        final float rX = rotationX, rY = rotationY, rZ = rotationZ;


        if ((rX != 0) || (rY != 0) || (rZ != 0)) {

            final Camera camera = this.camera;

            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            // getMatrix replaces the matrix contents, so rotation must come before the scale and
            // translation steps.
            camera.getMatrix(matrix);
            camera.restore();

            // Shifting to the pivot before and after rotates the view about the pivot rather than
            // its top-left corner.
            matrix.preTranslate(-pivotXVal, -pivotYVal);
            matrix.postTranslate(pivotXVal, pivotYVal);

        }

        final float sX = scaleX, sY = scaleY;
        final boolean isSX = sX != 1, isSY = sY != 1;
        if (isSX || isSY) {


            matrix.postScale(sX, sY);
            // Scaling about the origin moves the pivot, and this shift restores it. Example:
            // w=200, pivotX=100, sX=1.5 gives dX=-50, and 100*1.5-50=100.
            final float dX = -(pivotXVal / w) * ((w * sX) - w);
            final float dY = -(pivotYVal / h) * ((h * sY) - h);
            matrix.postTranslate(dX, dY);

        }

        // Translation is applied last, so it is neither rotated nor scaled.
        matrix.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {

        // Fetch the view.
        final View view = this.viewRef.get();
        // Once the view has been collected, nothing is applied.
        if (view == null) return;

        // Apply alpha change.
        t.setAlpha(mAlpha);

        applyMatrix(t.getMatrix(), view);
        return;
    }



}
