/*
 * Keeps one shared in-memory bitmap cache whose size is a quarter of the app's memory class. The
 * holder class builds it on the first getInstance call, so RunningEnvironment.sAppContext must
 * already be set by then.
 */
package com.jd.pay.quanotor.widget.image;

import android.app.ActivityManager;
import android.content.Context;

import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.cache.ImageMemoryCache;

/**
 * 内存中缓存Bitmap,大小为应用内存上限的四分之一
 */
public class BitmapCache extends ImageMemoryCache {
	
    private BitmapCache(final int cacheSize)
    {
    	super(cacheSize);
    }

    private static int defaultCacheSize()
    {
        // The memory class is in megabytes, and the multiplications run before the division. For
        // example, a class of 64 gives 1024*1024*64/4 = 16,777,216.
        return 1024 * 1024 * ((ActivityManager)RunningEnvironment.sAppContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() / 4;
    }

    public static BitmapCache getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder
    {

        public static BitmapCache INSTANCE = new BitmapCache(defaultCacheSize());
    	
    }
	
}
