/*
 * Decodes a drawable resource into a Bitmap, printing the stack trace and returning null if
 * decoding throws an Exception.
 */
package com.taldelor.sevenfresh.widget.adbanner;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理类
 *
 */
public class BitmapUtils {

	public static Bitmap decodeBitmap(Resources resources, int id) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(resources, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
