/*
 * Video view that takes whatever size its parent offers instead of sizing itself to the video.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.widget.VideoView;

public class SizedVideoView extends VideoView {
    public SizedVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified spec yields 0, while exact and at-most specs yield their given size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
