/*
 * Draws a TextView's text by hand so the first line can start after a left inset of
 * firstMarginLeft pixels. The text is broken into up to getMaxLinesNum() lines by summing
 * character widths, and a line that is cut ends with "...". onDraw rereads the width and text on
 * every pass. When the inset is positive, onMeasure sizes the view to one font line plus 5px and
 * saves that height in the textHeight field. getTextHeight returns that saved height, or estimates
 * 15dp per line if none is saved.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.util.DeviceUtils;

public class CustomTextViewNoEnterFirst extends TextView
{
    /**
     * Refreshed from getText() at the start of each onDraw.
     */
    private String text;

    private int viewWidth;

    /**
     * Default 1: a single line, where any text that does not fit is cut and ended with "...".
     */
    private int maxLines = 1;// 用于拆分汉字绘制的最大行数

    /**
     * In pixels; a value of 0 or less makes onMeasure fall back to the normal TextView measuring.
     */
    public int firstMarginLeft = 1;//第一行左边距

    /**
     * 0 means not yet measured; getTextHeight then fills it with an estimate.
     */
    public int textHeight = 0;//高度

    public CustomTextViewNoEnterFirst(Context context)
    {
        super(context);
    }

    public CustomTextViewNoEnterFirst(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomTextViewNoEnterFirst(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setFirstMarginLeft(int margin){
        firstMarginLeft = margin;
    }

    public int getTextHeight(){
        if(textHeight <= 0){
            // The estimate is kept in the field, so later calls return it directly; with maxLines
            // 2 it is twice the pixel value of 15dp.
            textHeight = DeviceUtils.dpToPx(getContext(), 15) * maxLines;
        }
        return textHeight;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        viewWidth = getWidth();
        text = getText().toString();

        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        // One line's height from ascent to descent; the loop below moves each line's baseline down
        // by this amount.
        float textHeight =  fm.descent - fm.ascent;

        float halfWidth = viewWidth / 2 - DeviceUtils.dpToPx(getContext(), 2);

        // Baseline of the first line, 1dp above the full font height.
        float textHeightOnedp = fm.descent - fm.ascent - DeviceUtils.dpToPx(getContext(), 1);

        int start = 0;
        int num = 0;

        float[] widths = new float[text.length()];
        // Per-character widths let the loop below find each line break without measuring
        // substrings.
        paint.getTextWidths(text, widths);
        if (Logger.showLog)
        {
        }
        
        float measureText = paint.measureText(text);
        if (Logger.showLog)
        {
            Logger.log("MyTextView", "  -->> content : " + text);
            Logger.log("MyTextView", "  -->> measureText : " + measureText);
            Logger.log("MyTextView", "  -->> width : " + viewWidth);
        }

        // The whole text fits after the inset, so it is drawn once at x = firstMarginLeft and
        // drawing stops.
        if (measureText <= viewWidth-firstMarginLeft)
        {
            paint.setTextAlign(Paint.Align.LEFT);//居左
            float x = viewWidth / 2 - DeviceUtils.dpToPx(getContext(),1);
            canvas.drawText(text, firstMarginLeft, textHeightOnedp, paint);
            if (Logger.showLog)
            {
                Logger.log("MyTextView", " one line -->> content : " + text);
            }
            return;
        }

        paint.setTextAlign(Paint.Align.LEFT);
        float padding = 0;
        for (int j = 0; j < this.getMaxLinesNum(); j++)
        {
            padding = 0;
            if(j == 0)//首行左边距
            {
                padding = firstMarginLeft;
            }

            if (start >= widths.length)//start超界，结束绘制
            {
                return;
            }

            float textWidth = 0;

            // Only the first line loses the inset; later lines use the full view width.
            float viewTextWidth = viewWidth - padding;//本行可绘制宽度

            // 累加字符宽度直到超出本行宽度，num为超出的字符下标
            num = start;
            // Stops on the character whose width makes the sum reach the line width, and num holds
            // its index; that character is left for the next line. Example: widths of 10 and a
            // line width of 35 stop at index 3 with a sum of 40, so indexes 0 to 2 are drawn.
            for (int i = start; i < widths.length && textWidth < viewTextWidth; i++)
            {
                textWidth += widths[i];
                num = i;
            }
            // The text ran out before filling the line, so num moves past the last character and
            // the substring includes it.
            if(!(textWidth >= viewTextWidth)){
                num = num+1;
            }
            if (Logger.showLog)
            {
                Logger.log("MyTextView", "onDraw --> ======num :" + num + "," + text.length());
            }

            String newText;
            // A full second line, or any line in a one-line view, drops two more characters and
            // appends "...". With the example above and one line, num 3 becomes 1, so one
            // character plus "..." is drawn.
            if((j == 1 && textWidth >= viewTextWidth))//第二行且字数超边界
            {
                num = num-2;
                newText = text.substring(start, num) + "...";
            }else if(this.getMaxLinesNum() == 1)
            {
                num = num-2;
                newText = text.substring(start, num) + "...";
            }
            else
            {
                newText = text.substring(start, num);
            }

            canvas.drawText(newText, 0 + padding, j * textHeight + textHeightOnedp, paint);
            // The next line starts at the first character this line did not draw.
            start = num;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a positive inset, the TextView's own measurement is used.
        if (firstMarginLeft <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            try {
                Paint paint = getPaint();
                    paint.setColor(getCurrentTextColor());
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    float textHeight = fm.descent - fm.ascent;

                    if (getText() != null && !TextUtils.isEmpty(getText().toString())) {
                        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                        int limitWidth = (int) paint.measureText(getText().toString());
                        if (limitWidth > widthSize - firstMarginLeft) {
                        }
                    }

                    // Font height cut to an int plus 5px, limited by the parent's height spec; it
                    // is stored so getTextHeight returns the measured value.
                    this.textHeight = TextView.resolveSize((int) textHeight * 1 + 5, heightMeasureSpec);
                setMeasuredDimension(widthMeasureSpec, TextView.resolveSize((int) textHeight * 1 + 5, heightMeasureSpec));

            }catch (Exception e){
                // If measuring throws, the error is printed and the TextView's own measurement is
                // used instead.
                e.printStackTrace();
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        }
    }

    public int getMaxLinesNum()
    {
        return maxLines;
    }

    public void setMaxLinesNum(int maxLines)
    {
        this.maxLines = maxLines;
    }
}
