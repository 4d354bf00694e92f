/*
 * A Glide model loader that turns a String URL into a ProgressDataFetcher and passes along an
 * optional Handler for progress messages. A ModelCache keyed by URL and size is consulted first.
 * On a miss this class stores the URL itself and uses it. The nested factory shares one cache
 * across every loader it builds and supplies no Handler.
 */
package com.jd.imageutil.listener;

import android.content.Context;
import android.os.Handler;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressUrlLoader implements StreamModelLoader<String> {

    private final ModelCache<String, String> cache;
    private final Handler handler;

    public ProgressUrlLoader(ModelCache<String, String> cache) {
        this(cache, null);
    }

    public ProgressUrlLoader(ModelCache<String, String> cache, Handler handler) {
        this.cache = cache;
        this.handler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String url, int width, int height) {
        String result = null;
        // The cache may be null, in which case the URL is used directly and nothing is stored.
        if (cache != null) {
            result = cache.get(url, width, height);
        }
        if (result == null) {
            if (cache != null) {
                cache.put(url, width, height, url);
            }
            result = url;
        }
        return new ProgressDataFetcher(result, handler);
    }

    public static class ProgressUrlLoaderFactory implements ModelLoaderFactory<String, InputStream> {
        /**
         * One cache per factory, shared by all loaders from build(); 500 is the size passed to
         * ModelCache.
         */
        private final ModelCache<String, String> cache = new ModelCache<>(500);

        @Override
        public ModelLoader<String, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            // Uses the one-argument constructor, so these fetchers get a null handler and their
            // progress is only logged.
            return new ProgressUrlLoader(cache);
        }

        @Override
        public void teardown() {

        }
    }
}
