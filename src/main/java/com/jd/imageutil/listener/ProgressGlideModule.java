/*
 * A Glide module that registers ProgressUrlLoader's factory for String models producing
 * InputStreams, so string URLs load through the progress-reporting fetcher; it sets no builder
 * options.
 */
package com.jd.imageutil.listener;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class ProgressGlideModule implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
        glide.register(String.class, InputStream.class, new ProgressUrlLoader.ProgressUrlLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
