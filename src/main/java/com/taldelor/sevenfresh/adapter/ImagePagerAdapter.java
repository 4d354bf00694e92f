/*
 * Feeds a ViewPager with image pages built from imageUrls, inflating each page once and caching it
 * in views by position. Pages never leave the cache because destroyItem does nothing, and
 * instantiateItem detaches a cached view before adding it again. A null or single-URL list gives
 * exactly one page. Tapping an image either finishes the activity or opens BigImageActivity,
 * depending on openBigImage and closeOnClick.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.http.group.Logger;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.BigImageActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imageUrls;
    private BaseActivity activity;
    /**
     * Has one slot per URL when there is more than one URL, and a single slot otherwise.
     */
    private View[] views;
    private boolean closeOnClick;
    private boolean squareImages;
    private boolean openBigImage;

    public ImagePagerAdapter(ArrayList<String> imageUrls, BaseActivity activity,boolean openBigImage , boolean close,boolean squareImages) {
        this.imageUrls = imageUrls;
        if (imageUrls != null && imageUrls.size() > 1) {
            views = new View[imageUrls.size()];
        } else {
            views = new View[1];
        }
        this.activity = activity;
        this.openBigImage = openBigImage;
        this.closeOnClick = close;
        this.squareImages = squareImages;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // A null list and a one-URL list both give one page, an empty non-null list gives zero,
        // and any larger list gives its size.
        return imageUrls == null || (imageUrls != null && imageUrls.size() == 1) ? 1 : imageUrls.size();
    }

    @Override
    public synchronized Object instantiateItem(ViewGroup container, int position) {
        View view;
        // With URLs the cache is read at the page's position; with none, slot 0 is used.
        if (imageUrls != null && imageUrls.size() > 0) {
            view = views[position];
        } else {
            view = views[0];
        }
        if (view == null) {
            try {
                view = LayoutInflater.from(activity).inflate(R.layout.product_detail_image_item_top, null);

                // When the list is null or empty, isNull is true, so loadImage binds nothing and
                // the inflated layout is shown as it is.
                if (imageUrls != null && imageUrls.size() > 0) {
                    loadImage(imageUrls, position, view,false);
                } else {
                    loadImage(imageUrls, position, view,true);
                }

                views[position] = view;
            }catch (Exception e){
                // The stack trace is printed only when Logger.showLog is set.
                if (Logger.showLog) {
                    e.printStackTrace();
                }
            }
        }
        // A cached view may still be attached from an earlier pass, and adding a view that already
        // has a parent throws IllegalStateException, so it is removed first.
        container.removeView(view);
        ((ViewPager) container).addView(view);
        return view;
    }

    /**
     * Left empty, so pages stay both in the container and in views.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * Does nothing unless isNull is false and position is inside the list.
     */
    private void loadImage(final List<String> imageUrls, final int position, View view, boolean isNull) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
        int[] screenSize = DeviceUtils.getScreenSize(activity);
        int screenWidth = screenSize[0];

        if (!isNull && imageUrls != null && position < imageUrls.size()) {
            Log.d("loadProductPicture","position=="+position);
            // Square mode replaces the layout params with a screenWidth by screenWidth
            // RelativeLayout.LayoutParams; otherwise the image is loaded to fit the width.
            if (squareImages) {
                imageView.getLayoutParams().width = screenWidth;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                imageView.setLayoutParams(layoutParams);
                ImageLoader.loadImageWithPlaceholder(activity,imageView,imageUrls.get(position),
                        R.drawable.bg_product_detail_default_top,R.drawable.bg_product_detail_default_top);

            }else{
                ImageLoader.loadImageFitWidth(activity,imageUrls.get(position),R.drawable.bg_product_detail_default_top,imageView);
            }

            // With openBigImage, a tap finishes the activity when closeOnClick is set and
            // otherwise opens the full gallery at this position. Without openBigImage, a tap
            // always finishes the activity.
            if (openBigImage) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (closeOnClick) {
                            activity.finish();
                        } else {
                            BigImageActivity.start(activity,(ArrayList<String>)imageUrls,position);
                        }
                    }
                });
            }else{
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.finish();
                    }
                });
            }
        }

    }

}
