/*
 * Wraps LruCache with a byte-size measure, and ignores empty keys and null bitmaps.
 */
package com.talrinor.maframe.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * Bitmaps kept in memory up to cacheSize bytes; the least recently used go first.
 */
public class ImageMemoryCache {

    private final LruCache<String, Bitmap> mCache;

    public ImageMemoryCache(int cacheSize) {
        // LruCache rejects a maximum of zero or less, so at least 1 is passed.
        mCache = new LruCache<String, Bitmap>(Math.max(1, cacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times the number of rows: a 100 by 100 ARGB_8888 bitmap counts
                // 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public Bitmap getBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return mCache.get(key);
    }

    public void saveBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        mCache.put(key, bitmap);
    }
}
