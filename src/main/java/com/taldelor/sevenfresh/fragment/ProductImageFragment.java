/*
 * Shows one image from a URL list as a single page of a product image pager. The constructor
 * stores the list, this page's position, the host activity and flags for click and sizing.
 * createView sizes the ImageView through initView. When the base class calls lazyLoad, bindImage
 * loads the URL at position through ImageLoader and sets a tap handler. Depending on the flags, a
 * tap either opens BigImageActivity at this index or finishes the host activity.
 */
package com.taldelor.sevenfresh.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.BigImageActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 只包含一张图片,用于显示商品详情多图
 */
public class ProductImageFragment extends VisibilityFragment {
    private ImageView imageView;

    /**
     * Index into imageUrls of the one image this fragment shows.
     */
    private int position;
    private List<String> imageUrls;
    private BaseActivity activity;
    private ImageCache options;
    /**
     * When true, a tap opens BigImageActivity unless finishOnClick is also set; when false, every
     * tap finishes the activity.
     */
    private boolean showBigImage;
    private int imageSize;
    private boolean finishOnClick;
    private boolean fullHeight;
    private boolean loaded = true;

    @SuppressLint("ValidFragment")
    public ProductImageFragment(int position, List<String> imageUrls,
                                BaseActivity activity, boolean showBigImage, boolean finishOnClick, boolean fullHeight
            , ImageCache options) {
        super();
        this.position = position;
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.showBigImage = showBigImage;
        this.finishOnClick = finishOnClick;
        this.fullHeight = fullHeight;
        this.options = options;
    }

    public ProductImageFragment() {
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_detail_image_item_top, null);
        initView(v);
        return v;
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void lazyLoad() {
        // A null or empty list passes true as flageBanner, which bindImage skips entirely, so the
        // view keeps its layout contents and gets no click listener.
        if (imageUrls != null && imageUrls.size() > 0) {
            bindImage(imageUrls, position, false);
        }else{
            bindImage(imageUrls, position, true);
        }

    }

    private void initView(View v) {
        imageView = (ImageView) v.findViewById(R.id.image_item);
        imageSize = XstoreApp.productImageWidth;
        // Width comes from XstoreApp.productImageWidth. With fullHeight the view is square at that size; otherwise
        // its height follows the image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!fullHeight) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = imageSize;
        }
        // The fixed-width view is centred in its parent whatever its height.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
    }

    private void bindImage(final List<String> urls, final int index, boolean flageBanner) {

        // Runs only when flageBanner is false and index falls inside the list. Otherwise no image
        // is loaded and no listener is set.
        if (!flageBanner && urls != null && index < urls.size()) {
            String url = urls.get(index);
            Log.d("onPageSelectedgetItesm", "url==" + url);
            // The first image is fetched as a Bitmap and set by hand, and a failure is only
            // logged. Other positions use loadImageWithPlaceholder with the same drawable as
            // placeholder and error image.
            if (index == 0) {
                ImageLoader.loadImageResize(activity, urls.get(index), R.drawable.bg_product_detail_default_top,0, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (e != null) {
                            Log.d("onPageSelectedgetItem", "url==下载失败哦aa" + e.getStackTrace());
                            Log.d("onPageSelectedgetItem", "url==下载失败哦aa" + e.toString());
                            Log.d("onPageSelectedgetItem", "url==下载失败哦aa" + e.getMessage());
                        } else {
                            Log.d("onPageSelectedgetItem", "url==下载失败哦bbbbb");
                        }
                    }
                });
            } else {
                ImageLoader.loadImageWithPlaceholder(activity, imageView, urls.get(index),
                        R.drawable.bg_product_detail_default_top, R.drawable.bg_product_detail_default_top);
            }
            // Taps for which isFastClick returns true are ignored in both listeners.
            if (showBigImage) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                            return;
                        }
                        // With finishOnClick a tap closes the activity instead of opening the big
                        // image view.
                        if (finishOnClick) {
                            activity.finish();
                        } else {
                            // BigImageActivity gets the whole URL list and this index, so it can
                            // open at the tapped image.
                            BigImageActivity.start(activity, (ArrayList<String>) urls, index);
                        }
                    }
                });
            } else {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                            return;
                        }
                        // Without showBigImage the image works only as a close control for the
                        // host activity.
                        activity.finish();
                    }
                });
            }
        }
    }
}
