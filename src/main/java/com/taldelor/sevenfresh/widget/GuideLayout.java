/*
 * Guide screen container that inflates guide_layout into itself, attaching the inflated views as
 * its children. It keeps the iv_enter and iv_img ImageViews found in that layout and exposes them
 * through getters so callers can set images and click handlers.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldelor.sevenfresh.R;

public class GuideLayout extends RelativeLayout {

    private ImageView tvEnter;
    private ImageView ivImg;

    public GuideLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.guide_layout, this, true);
        tvEnter = (ImageView) findViewById(R.id.iv_enter);
        ivImg = (ImageView) findViewById(R.id.iv_img);
    }

    public ImageView getTvEnter(){
        return tvEnter;
    }

    public ImageView getIvImg(){
        return ivImg;
    }
}
