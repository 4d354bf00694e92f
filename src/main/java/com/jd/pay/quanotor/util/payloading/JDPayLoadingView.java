/*
 * Draws a rotating arc whose angle is computed from the system clock on each frame, so no
 * animation state is stored.
 */
package com.jd.pay.quanotor.util.payloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinner of the payment loading screen: a quarter arc turning once a second while shown.
 */
public class JDPayLoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();

    public JDPayLoadingView(Context context) {
        super(context);
        init();
    }

    public JDPayLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFFE4393C);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke, which is centred on the arc's path,
        // inside the view.
        float inset = mPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The start angle follows the clock: 250 ms into a second gives 90 degrees, and 999 ms
        // gives almost 360.
        float start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f;
        canvas.drawArc(mBounds, start, 90, false, mPaint);
        if (isShown()) {
            // The next frame is requested only while the view is shown, so the redraw loop stops
            // once it is hidden.
            postInvalidateOnAnimation();
        }
    }
}
