/*
 * Pages through image beans at full size in a pager, with one inflated view per page. Each page's
 * key object is its own view, so instantiateItem adds and returns the view, isViewFromObject
 * compares by identity and destroyItem removes it again.
 */
package com.brimero.library.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimero.library.PreviewImageActivity;
import com.brimero.library.R;
import com.brimero.library.bean.ImageFolderBean;
import com.jd.imageutil.ImageLoader;

import java.io.File;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ImageFolderBean> images;

    public PreviewPagerAdapter(Context context, List<ImageFolderBean> list) {
        this.context = context;
        images = list;
    }

    // page count
    @Override
    public int getCount() {
        return images.size();
    }

    // whether the page view belongs to the given key object
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    // removes a page
    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    // creates a page
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // A new view is inflated for every page with no reuse; pages the pager drops are removed
        // in destroyItem.
        View imageItem = LayoutInflater.from(context).inflate(R.layout.preview_image_item, collection, false);
        ImageView mImageView = (ImageView) imageItem.findViewById(R.id.iv_image_item);
        // The context is cast to PreviewImageActivity, so this adapter must be built with that
        // activity or a tap throws ClassCastException.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PreviewImageActivity) context).onImageClick();
            }
        });
        ImageLoader.loadFileWithPlaceholder(context, mImageView,
                new File(images.get(position).path),
                R.drawable.defaultpic, R.drawable.defaultpic);

        collection.addView(imageItem);

        return imageItem;
    }
}
