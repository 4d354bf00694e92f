package com.jd.imageutil.listener;

import android.content.Context;
import android.os.Handler;

import com.bumptech.glide.load.b.k;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.b.m;

import java.io.InputStream;

public class ProgressUrlLoader implements com.bumptech.glide.load.b.b.d<String> {

    private final k<String, String> cache;
    private final Handler handler;

    public ProgressUrlLoader(k<String, String> cache) {
        this(cache, null);
    }

    public ProgressUrlLoader(k<String, String> cache, Handler handler) {
        this.cache = cache;
        this.handler = handler;
    }

    @Override
    public com.bumptech.glide.load.a.c_2<InputStream> a(String url, int width, int height) {
        String result = null;
        if (cache != null) {
            result = cache.a(url, width, height);
        }
        if (result == null) {
            if (cache != null) {
                cache.a(url, width, height, url);
            }
            result = url;
        }
        return new ProgressDataFetcher(result, handler);
    }

    public static class ProgressUrlLoaderFactory implements m<String, InputStream> {
        /**
         * One instance per factory, shared by every loader that factory builds.
         */
        private final k<String, String> cache = new k<>(500);

        @Override
        public l<String, InputStream> a(Context context, com.bumptech.glide.load.b.c_2 multiFactory) {
            // No handler is passed, so loaders made here send no progress messages.
            return new ProgressUrlLoader(cache);
        }

        @Override
        public void a() {

        }
    }
}
