/*
 * Draws a barcode bitmap and, optionally, the code's characters spread across the width above it,
 * with an extra gap before every fourth character. Sizes are held in dp in viewWidth and
 * viewHeight, set from BarCodeSize pixel defaults or from the measure spec, and converted to
 * pixels only when drawing and measuring. setBitmap scales a bitmap that is too large to the view
 * width, keeping its aspect ratio and updating viewHeight. With text shown, the characters sit on
 * a baseline at 20 dp and the bitmap fills 30 to 120 dp; without text, the bitmap fills 20 to 120
 * dp.
 */
package com.selroza.paymentcode.widget.imageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.BarCodeSize;

public class BarCodeImageView extends View {

  private String barCode = null;
  private float textSize;
  private Context context;
  /**
   * Width and height in dp; dpToPx converts them when drawing and measuring.
   */
  private float viewWidth;
  private float viewHeight;
  private Bitmap bitmap;
  private Paint paint;
  private Paint bitmapPaint;
  private boolean showMessage = true;

  public BarCodeImageView(Context context) {
    super(context);
    init(context);
  }

  public BarCodeImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    refreshSize();
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(getResources().getColor(R.color.txt_main));
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(dpToPx(textSize));
    paint.setFakeBoldText(true);

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setStyle(Paint.Style.FILL);
  }

  public void setShowMesage(boolean show) {
    showMessage = show;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Nothing is drawn until both a non-empty code and a bitmap have been set.
    if (!TextUtils.isEmpty(barCode)&&bitmap!=null) {
      if (showMessage) {
        // length is the whole text width in dp. space is one character's share of it, and
        // textSpace spreads the leftover width inside 30 dp margins. Up to 15 characters the
        // divisors are fixed at 20 and 22; longer codes divide by their length and their length
        // plus 2.
        float length = this.pxToDp(measureTextMax(0,barCode, paint));
        float space = length / 20;
        float textSpace = (viewWidth - 60 - length) / 22;
        float x = 30;
        float lengthM = 0;
        if (barCode.length() > 15) {
          space = length / barCode.length();
          textSpace = (viewWidth - 60 - length) / (barCode.length()+2);
        }
        // A dry run of the drawing loop that accumulates x from 30 without drawing. Example: 20
        // characters, length 200 dp and viewWidth 320 give space 10 and textSpace about 2.73.
        // Extra gaps at indices 4, 8 and 12 put x at about 300.9 dp against a target of 290.
        for (int i = 0; i < barCode.length(); i++) {
          if(i==0){
            x=x+space+textSpace;
          }else if(i==16){
            x=x+space+textSpace;
          }else if(i>0 && i%4==0){
            x=x+space+textSpace+textSpace*2;
          }else {
            x=x+space+textSpace;
          }

        }
        // The overshoot is spread back over the characters. In the example lengthM is about 10.9,
        // so space drops from 10 to about 9.45.
        if(x!=viewWidth-30){
          lengthM  =x-(viewWidth-30);
          space = space-lengthM/barCode.length();
        }
        // Since lengthM equals x minus (viewWidth minus 30), this simplifies to 30 dp, so drawing
        // always starts at the left margin.
        float start = (viewWidth-x+30)/2 + (lengthM/2);
        for (int i = 0; i < barCode.length(); i++) {
          if(i==0){
            canvas.drawText(barCode.substring(i, i + 1), dpToPx(start), dpToPx(20), paint);
            start += space + textSpace;
          }else if(i==16){
            canvas.drawText(barCode.substring(i, i + 1), dpToPx(start), dpToPx(20), paint);
            start += space + textSpace;
          }else if(i>0 && i%4==0){
            start += textSpace*2;
            canvas.drawText(barCode.substring(i, i + 1), dpToPx(start), dpToPx(20), paint);
            start += space + textSpace;
          }else {
            canvas.drawText(barCode.substring(i, i + 1), dpToPx(start), dpToPx(20), paint);
            start += space + textSpace;
          }

        }
        Log.e("BarCodeImageView","length = "+this.pxToDp(this.measureTextWidth(0,barCode, paint))+" mWidth = "+(viewWidth - 60));
        RectF dst = new RectF(0, dpToPx(30), dpToPx(viewWidth),
                dpToPx(120));
        canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
      } else {
        RectF dst = new RectF(0, dpToPx(20), dpToPx(viewWidth),
                dpToPx(120));
        canvas.drawBitmap(bitmap, null, dst, bitmapPaint);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float measureWidth;
    float measureHeight;
    float modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    float sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
    float modeHeight = MeasureSpec.getMode(heightMeasureSpec);
    float sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

    // Definite or bounded specs take the given pixel size and store it back in dp; an unspecified
    // spec falls back to the BarCodeSize defaults.
    if (modeWidth == MeasureSpec.EXACTLY || modeWidth == MeasureSpec.AT_MOST) {
      measureWidth = sizeWidth;
      viewWidth = this.pxToDp(measureWidth);
    } else {
      refreshSize();
      measureWidth = dpToPx(viewWidth);
    }

    if (modeHeight == MeasureSpec.EXACTLY || modeHeight == MeasureSpec.AT_MOST) {
      measureHeight = sizeHeight;
      viewHeight = this.pxToDp(measureHeight);
    } else {
      viewHeight = pxToDp(BarCodeSize.height);
      measureHeight = dpToPx(viewHeight);
    }

    setMeasuredDimension((int) measureWidth, (int) measureHeight);
  }

  /**
   * 获取文本的宽度，不小于给定的最小宽度
   *
   * @return 文本宽度
   */
  private float measureTextWidth( float width,String message, Paint paint) {
    float maxWidth = 0;
    int strLength = message.length();
    for (int i = 0; i < strLength; i++) {
      // Each pass measures the whole string, so the result is the full text width plus 0.5 px,
      // raised to at least width.
      maxWidth = Math.max(paint.measureText(message), maxWidth);
    }
    float result = maxWidth + 0.5f;
    return result < width ? width : result;
  }
  /**
   * 获取文本的最大宽度
   *
   * @return 文本宽度
   */
  private float measureTextMax( float width,String message, Paint paint) {
    float maxWidth = 0;
    int strLength = message.length();
    for (int i = 0; i < strLength; i++) {
      // As above, this is the full text width, with no rounding and no minimum.
      maxWidth = Math.max(paint.measureText(message), maxWidth);
    }
    return maxWidth;
  }


  /**
   * 设置条形码展示内容
   *
   * @param barCode 内容
   *
   */
  public void setBarCode(String barCode) {
    this.barCode = barCode;
    invalidate();
  }

  /**
   * 设置条形码图片
   *
   * @param bitmap 条形码图片
   *
   */
  public void setBitmap(Bitmap bitmap) {
    if (bitmap != null) {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      // Only a bitmap wider or taller in dp than the view is scaled; a null bitmap is ignored and
      // the previous one is kept.
      if(this.pxToDp(width)>viewWidth || this.pxToDp(height)>viewHeight){
        this.bitmap = scaleBitmap(bitmap);
      }else{
        this.bitmap = bitmap;
      }
      invalidate();
    }
  }

  /**
   * 按视图宽度等比缩放图片
   */
  public Bitmap scaleBitmap(Bitmap origin) {
    //获取这个图片的宽和高
    int width = origin.getWidth();
    int height = origin.getHeight();

    // Example: an 800x200 px bitmap with viewWidth 300 dp at density 2 has ratio 4, so viewHeight
    // becomes 75 dp. The target is 600x150 px and both scale factors are 0.75.
    float w = (float) width/height;
    viewHeight = (viewWidth)/w;

    float w1 = dpToPx(viewWidth);
    float h1 = dpToPx(viewHeight);
    Matrix matrix = new Matrix();
    float scaleWidht = ((w1)/width);
    float scaleHeight = ((h1)/height);
    matrix.postScale(scaleWidht, scaleHeight);
    return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
  }


  private float dpToPx(float dp) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return dp * dm.density;
  }

  private float pxToDp(float px) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    return px / dm.density;
  }

  public void refreshSize() {
    viewWidth = pxToDp(BarCodeSize.width);
    viewHeight = pxToDp(BarCodeSize.height);
    // Text size grows with width from 16 dp at 320 dp, e.g. 360 dp gives 18 dp; the paint's text
    // size is set from it only in init.
    textSize = (viewWidth / 320) * 16;
  }
}
