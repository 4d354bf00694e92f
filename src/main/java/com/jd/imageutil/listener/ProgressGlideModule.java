package com.jd.imageutil.listener;

import android.content.Context;

import com.bumptech.glide.i_2;
import com.bumptech.glide.j;

import java.io.InputStream;

public class ProgressGlideModule implements com.bumptech.glide.e.a {

    @Override
    public void a(Context context, i_2 glide) {
        // Hands over String and InputStream as the type pair, with a new ProgressUrlLoaderFactory
        // built on each call.
        glide.a(String.class, InputStream.class, new ProgressUrlLoader.ProgressUrlLoaderFactory());
    }

    @Override
    public void a(Context context, j builder) {
    }
}
