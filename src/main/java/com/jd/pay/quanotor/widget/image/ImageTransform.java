/*
 * Maps a bitmap to the bitmap shown in its place.
 */
package com.jd.pay.quanotor.widget.image;

import android.graphics.Bitmap;

public interface ImageTransform {

	public Bitmap transform(Bitmap bitmap);
}
