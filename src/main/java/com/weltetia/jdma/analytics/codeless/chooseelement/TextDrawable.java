/*
 * Fills its canvas with a translucent blue and draws one line of white 40-pixel text centred on
 * it. The text passes through StringUtils.toDisplayText once in the constructor, and the font
 * metrics are measured there too, so draw only does arithmetic.
 */
package com.weltetia.jdma.analytics.codeless.chooseelement;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.weltetia.jdma.common.utils.StringUtils;

public class TextDrawable extends Drawable {
    private final String text;
    private final Paint paint;
    private Paint.FontMetrics fontMetrics;

    public TextDrawable(String text) {
        this.text = StringUtils.toDisplayText(text);
        this.paint = new TextPaint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(40f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        fontMetrics = paint.getFontMetrics();
    }

    @Override
    public void draw(Canvas canvas) {
        // Centres within the canvas size rather than getBounds(); for example, a canvas 200 wide
        // and text 80 wide give x = 100 - 40 = 60.
        int x=(int) (canvas.getWidth()/2-paint.measureText(text)/2);
        // Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
        // down; with a height of 100, ascent -37 and descent 10, y = 50 + 13.5, truncated to 63.
        int y=(int) (canvas.getHeight()/2-(fontMetrics.descent+ fontMetrics.ascent)/2);
        canvas.drawColor(Color.argb(175,10,166,228));
        canvas.drawText(text, x,y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
