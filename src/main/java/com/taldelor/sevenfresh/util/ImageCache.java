package com.taldelor.sevenfresh.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {
	/**
	 * In-memory bitmap cache, limited to an eighth of the maximum heap.
	 */
	private LruCache<String, Bitmap> bitmapCache;

	public ImageCache() {
		// The limit and sizeOf are both in bytes, so a 256 MB heap gives a 32 MB cache.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
		bitmapCache = new LruCache<String, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}
}
