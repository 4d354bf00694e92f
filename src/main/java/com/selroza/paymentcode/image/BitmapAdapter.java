/*
 * Image transform that hands each bitmap to ImageProcessor.process and returns whatever that
 * produces.
 */
package com.selroza.paymentcode.image;

import android.graphics.Bitmap;

import com.jd.pay.quanotor.widget.image.ImageTransform;
import com.selroza.paymentcode.util.ImageProcessor;

/**
 * 类描述：图片转换，交由ImageProcessor处理
 */
public class BitmapAdapter implements ImageTransform {

	@Override
	public Bitmap transform(Bitmap source) {
		return ImageProcessor.process(source);
	}

}
