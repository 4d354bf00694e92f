/*
 * Clips the image to a rectangle whose four corners each have their own radius. setCornerRadius
 * writes the radii into the shared array and requests a redraw. onDraw then rebuilds the path from
 * the current size and those radii on every frame, and clips before the normal image drawing.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with separately rounded corners (radii in px, all 0 by default).
 */
public class RoundCornerImageView1 extends ImageView {

    /**
     * Holds eight values, an x and a y radius per corner, in the order Path.addRoundRect reads
     * them. Both values of a corner are always set equal, so every corner is a circular arc.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView1(Context context) {
        super(context);
    }

    public RoundCornerImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Radii of the top-left, top-right, bottom-right and bottom-left corners.
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // The path is reused across frames, so it must be cleared here; without the reset each
        // draw would add one more rectangle to it.
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving and restoring to this count keeps the clip from applying to anything drawn on the
        // canvas after this view's content.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
