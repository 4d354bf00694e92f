/*
 * Progress is not stored as a value but derived in onDraw from the time of the first draw, and
 * each frame requests the next until the sweep reaches 360 degrees. onVisibilityChanged restarts a
 * run, and mCompleted limits the listener call to one per run.
 */
package com.jd.pay.quanotor.util.payloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.jd.pay.quanotor.util.payloading.listener.CircleListener;

/**
 * A bitmap with a circle drawn round it while a payment is sent. The circle takes one second to
 * close; then the listener is told once.
 */
public class SmallCircleView extends View {

    private static final long ROUND_MILLIS = 1000L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private Bitmap mBitmap = null;
    private CircleListener mCircleListener = null;
    /**
     * -1 means the run has not started; the next onDraw stamps the start time.
     */
    private long mStartTime = -1;
    /**
     * Set once the listener has been called, so later redraws of the closed circle do not call it
     * again.
     */
    private boolean mCompleted = false;

    public SmallCircleView(Context context) {
        super(context);
        init();
    }

    public SmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setCircleListner(CircleListener listener) {
        mCircleListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also needs every ancestor to be visible, so becoming visible inside a hidden
        // parent does not restart the run yet.
        if (visibility == VISIBLE && isShown()) {
            mStartTime = -1;
            mCompleted = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (mBitmap != null) {
            // The bitmap is centred at its own size and not scaled to the view.
            canvas.drawBitmap(mBitmap, (width - mBitmap.getWidth()) / 2f, (height - mBitmap.getHeight()) / 2f, null);
        }
        if (mStartTime < 0) {
            mStartTime = SystemClock.uptimeMillis();
        }
        // 400 ms after the start the fraction is 0.4 and the sweep 144 degrees; from 1000 ms on it
        // stays at 1.
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ROUND_MILLIS);
        float inset = mPaint.getStrokeWidth();
        mArcBounds.set(inset, inset, width - inset, height - inset);
        // -90 degrees is the top of the oval, and a positive sweep runs clockwise.
        canvas.drawArc(mArcBounds, -90, 360 * fraction, false, mPaint);
        if (fraction < 1f) {
            postInvalidateOnAnimation();
        } else if (!mCompleted) {
            mCompleted = true;
            if (mCircleListener != null) {
                mCircleListener.onCircleComplete();
            }
        }
    }
}
