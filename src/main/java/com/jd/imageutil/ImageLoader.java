/*
 * Static helpers that start Glide image requests for ImageViews, view backgrounds, custom targets
 * and a blocking bitmap fetch. Most entry points first pass the context through isContextAlive so
 * nothing starts for a finishing or destroyed Activity. Many then replace a placeholder id of zero
 * or below with a shared default, and pass string URLs through normalizeUrl to add a missing http
 * scheme. URLs that isGif accepts are requested with asGif so they animate. Rounded and circular
 * shapes come from CircleCrop, RoundCornerTransform and MultiCornerTransform.
 */
package com.jd.imageutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageLoader {
    /**
     * 加载资源图片
     */
    public static void loadResource(Context context, ImageView imageView, int resource) {
        // Stops before touching Glide when the context is null or its Activity is finishing or
        // destroyed, so the checks below only guard the ImageView.
        if (!isContextAlive(context)) {
            return;
        }
        if (null != context)
            if (null != imageView){
                // DiskCacheStrategy.SOURCE keeps the original data on disk rather than resized
                // results; most requests in this class use the same setting.
                Glide.with(context).load(resource).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            }
    }

    public static void loadFile(Context context, ImageView imageView, File file, boolean isGif) {
        if (!isContextAlive(context)) {
            return;
        }
        if (null != context && null != imageView && null != file) {
            // The file is passed as a Uri; thumbnail(0.2f) first shows a copy at a fifth of the
            // target size while the full image loads.
            Uri uri = Uri.fromFile(file);
            if (isGif) {
                Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.SOURCE).thumbnail(0.2f).into(imageView);
            } else {
                Glide.with(context)
                        .load(uri)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .thumbnail(0.2f).into(imageView);
            }
        }
    }

    /**
     * 通过回调拿到结果，可能是GIF也可能是图片
     */
    public static void loadImageWithCallback(Context context, ImageView imageView, String url, int myPlaceHolder, int error, Target target) {
        if (!isContextAlive(context)) {
            return;
        }
        if (myPlaceHolder <= 0) {
            // A placeholder id of 0 or below is replaced by the shared default; the error id is
            // passed on as given.
            myPlaceHolder = R.drawable.placeholderid;
        }
        String realUrl = normalizeUrl(url);
        // Context, view, target and a non-empty URL are all required; otherwise the call does
        // nothing and target gets no callback.
        if (null != context && null != imageView && null != target && !TextUtils.isEmpty(realUrl)) {
            if (isGif(realUrl)) {
                Glide.with(context)
                        .load(normalizeUrl(realUrl))
                        .asGif()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .error(error).into(target);
            } else {
                Glide.with(context)
                        .load(normalizeUrl(realUrl))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .error(error).into(target);
            }
        }
    }
    public static void loadImageWithCallbackSafe(Context context, ImageView imageView, String url, int myPlaceHolder, int error, Target target) {
        if (!isContextAlive(context)) {
            return;
        }
        if (myPlaceHolder <= 0) {
            myPlaceHolder = R.drawable.placeholderid;
        }
        String realUrl = normalizeUrl(url);
        if (null != context && null != imageView && null != target && !TextUtils.isEmpty(realUrl)) {
            if (isGif(realUrl)) {
                Glide.with(context)
                        .load(normalizeUrl(realUrl))
                        .asGif()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .error(error).into(target);
            } else {
                // Unlike loadImageWithCallback, non-GIF results here are decoded as a Bitmap and
                // not centre-cropped, so target must accept a Bitmap.
                Glide.with(context)
                        .load(normalizeUrl(realUrl))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .error(error).into(target);
            }
        }
    }

    public static void loadImageWithPlaceholder(final Context context, final ImageView imageView, String url, int myPlaceHolder, int error) {
        if (!isContextAlive(context)) {
            return;
        }
        if (myPlaceHolder <= 0) {
            myPlaceHolder = R.drawable.placeholderid;
        }
        String realUrl = normalizeUrl(url);
        if (null != context && null != imageView && !TextUtils.isEmpty(realUrl)) {
            if (isGif(realUrl)) {
                Glide.with(context)
                        .load(realUrl)
                        .asGif()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .dontAnimate()
                        .error(error).into(imageView);
            } else {
                // The anonymous target sets the drawable directly without calling the base
                // onResourceReady, so none of the base class's animation or start handling runs.
                Glide.with(context)
                        .load(realUrl)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .dontAnimate()
                        .error(error).into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                    }
                });
            }
        }
    }

    /**
     * 加载本地或者网络图片，支持gif，缓存，带占位图
     */
    public static void loadImageSafe(Context context, ImageView imageView, String url, int myPlaceHolder, int error) {
        // 只跳过已销毁的Activity
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) context).isDestroyed()) {
            return;
        }
        // Unlike isContextAlive, this lets a finishing but not yet destroyed Activity still get
        // the request; a null context passes the check above and is stopped by the null test
        // below.
        if (myPlaceHolder <= 0) {
            myPlaceHolder = R.drawable.placeholderid;
        }
        String realUrl = normalizeUrl(url);
        if (null != context && null != imageView && !TextUtils.isEmpty(realUrl)) {
            if (isGif(realUrl)) {
                // crossFade fades from the placeholder to the loaded image.
                Glide.with(context)
                        .load(realUrl)
                        .asGif()
                        .crossFade()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .error(error).into(imageView);
            } else {
                Glide.with(context)
                        .load(realUrl)
                        .crossFade()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(myPlaceHolder)
                        .error(error)
                        .into(imageView);
            }
        }
    }

    /**
     * 加载本地文件
     */

    public static void loadFileWithPlaceholder(Context context, ImageView imageView, final File file, int myPlaceHolder, int error) {
        if (!isContextAlive(context)) {
            return;
        }
        if (myPlaceHolder <= 0) {
            myPlaceHolder = R.drawable.placeholderid;
        }
        if (null != context && null != imageView && null != file) {
            Glide.with(context)
                    .load(file)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(myPlaceHolder)
                    .dontAnimate()
                    .error(error)
                    .into(imageView);
        }
    }

    public static void loadFileRounded(Context context, ImageView imageView, final File file, int myPlaceHolder, int error, float thumbnailSize) {
        if (!isContextAlive(context)) {
            return;
        }
        if (myPlaceHolder <= 0) {
            myPlaceHolder = R.drawable.placeholderid;
        }
        if (null != context && null != imageView && null != file) {
            // thumbnailSize is the fraction handed to thumbnail: 0.1 shows a copy at a tenth of
            // the target size first.
            Glide.with(context)
                    .load(file)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(myPlaceHolder)
                    .centerCrop()
                    .thumbnail(thumbnailSize)
                    .error(error).into(imageView);
        }
    }


    /**
     * 加载网络图片
     *
     * @param url 图片地址，缺少协议时补全http
     */
    public static void loadImageSimple(final Context context, final ImageView imageView, final String url) {
        if (!isContextAlive(context)) {
            return;
        }
        if (null == context || null == imageView || TextUtils.isEmpty(url)) {
            return;
        }
        String realUrl = normalizeUrl(url);
        if (isGif(realUrl)) {
            Glide.with(context)
                    .load(realUrl)
                    .asGif()
                    .placeholder(R.drawable.placeholderid)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            // As in loadImageWithPlaceholder, the drawable is set directly, skipping the base
            // target's handling.
            Glide.with(context)
                    .load(realUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.placeholderid)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .into(new GlideDrawableImageViewTarget(imageView) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            imageView.setImageDrawable(resource);
                        }
                    });
        }
    }

    public static void loadBlurredBackground(final Context context, final View view, String url) {
        if (!isContextAlive(context)) {
            return;
        }
        if (null == context || null == view || TextUtils.isEmpty(url))
            return;
        String urlies = normalizeUrl(url);
        // The bitmap is decoded for the fixed size given to SimpleTarget, whatever the view
        // measures, and is then set as the view background.
        Glide.with(context)
                .load(urlies)
                .asBitmap()
                .dontAnimate()
                .placeholder(R.drawable.placeholderid)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>(375, 81) {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        // Below JELLY_BEAN the loaded bitmap is dropped and the background stays
                        // as it was.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(drawable);
                        }
                    }
                });
    }

    /**
     * 要控制size
     */
    public static void loadSizedBackground(final Context context, String url, int placeholderResId, int width, int height, final View view) {
        if (!isContextAlive(context)) {
            return;
        }
        if (null == context || null == view || TextUtils.isEmpty(url)) {
            return;
        }
        String realUrl = normalizeUrl(url);
        // width and height go to SimpleTarget, so the image is loaded at that size whatever the
        // view measures. placeholderResId is passed as given; 0 is not replaced here.
        Glide.with(context)
                .load(realUrl)
                .placeholder(placeholderResId)
                .into(new SimpleTarget<GlideDrawable>(width, height) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setBackground(resource);
                    }
                });
    }

    public static void loadFragmentImage(FragmentActivity fragment, ImageView imageView, String url) {
        // The destroyed check runs only from JELLY_BEAN_MR1, where Activity.isDestroyed exists;
        // finishing is not checked here.
        if (null != fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (fragment.isDestroyed()) {
                return;
            }
        }
        if (null == fragment || null == imageView || TextUtils.isEmpty(url)) {
            // For an empty URL, an empty model is still loaded into the view, which replaces any
            // earlier request on it.
            Glide.with(fragment).load("").placeholder(R.drawable.placeholderid).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            return;
        }
        String realUrl = normalizeUrl(url);
        if (isGif(realUrl)) {
            Glide.with(fragment).load(realUrl).asGif().placeholder(R.drawable.placeholderid).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        } else {
            Glide.with(fragment).load(realUrl).placeholder(R.drawable.placeholderid).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }
    }

    public static void loadFragmentUrl(FragmentActivity fragment, ImageView imageView, String url) {
        if (null != fragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (fragment.isDestroyed()) {
                return;
            }
        }
        if (null == fragment || null == imageView || TextUtils.isEmpty(url)) {
            Glide.with(fragment).load("").crossFade().placeholder(R.drawable.placeholderid).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
            return;
        }
        String realUrl = url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            realUrl = "http://" + url;
        }
        Glide.with(fragment).load(realUrl).crossFade().placeholder(R.drawable.placeholderid).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
    }

    /**
     * 加载圆形图
     */
    public static void loadCircleImageWithPlaceholder(Context ctx, String url, ImageView target, int myPlaceHolder, int myError) {
        if (!isContextAlive(ctx)) {
            return;
        }
        if (myPlaceHolder <= 0) {
            myPlaceHolder = R.drawable.placeholderid;
        }
        if (null == ctx || null == target || TextUtils.isEmpty(url))
            return;
        String realUrl = normalizeUrl(url);
        // The decoded image is cut to a circle by CircleCrop, and myError is shown on failure.
        Glide.with(ctx)
                .load(realUrl)
                .error(myError)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new CircleCrop(ctx)).into(target);
    }

    /**
     * 加载圆形图，带默认圆形图
     */
    public static void loadCircleImage(Context ctx, String url, ImageView target) {
        if (!isContextAlive(ctx)) {
            return;
        }
        if (null == ctx || TextUtils.isEmpty(url))
            return;
        String realUrl = normalizeUrl(url);
        // bitmapTransform applies CircleCrop to the decoded bitmap; crossFade(1000) fades in over
        // 1000 ms from the round default placeholder.
        Glide.with(ctx)
                .load(realUrl)
                .placeholder(R.drawable.circle_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new Transformation[]{new CircleCrop(ctx)})
                .crossFade(1000)
                .into(target);
    }

    public static void loadRoundedImage(Context ctx, String url, ImageView target, float cornerRadius) {
        if (!isContextAlive(ctx)) {
            return;
        }
        if (null == ctx || TextUtils.isEmpty(url))
            return;
        String realUrl = normalizeUrl(url);
        // cornerRadius is in dp; RoundCornerTransform turns it into pixels with the system display
        // density.
        Glide.with(ctx)
                .load(realUrl)
                .transform(new RoundCornerTransform(ctx, cornerRadius))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade(1000)
                .into(target);
    }

    @SuppressWarnings("all")
    public static void loadRoundedImageSized(Context ctx, String url, ImageView target, float cornerRadius, int placeholderResId, int errorResId) {
        if (!isContextAlive(ctx)) {
            return;
        }
        if (null == ctx || TextUtils.isEmpty(url))
            return;
        String realUrl = normalizeUrl(url);
        // The placeholder and error ids are passed as given, with no default for 0.
        Glide.with(ctx)
                .load(realUrl)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderResId)
                .error(errorResId)
                .transform(new RoundCornerTransform(ctx, cornerRadius))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade(1000)
                .into(target);
    }

    /**
     * 左上，右上，左下，右下
     */
    public static void loadCornerImage(Context context, String url, ImageView target, float topLeftDp, float topRightDp, float bottomLeftDp, float bottomRightDp) {
        if (!isContextAlive(context)) {
            return;
        }
        if (null == context || TextUtils.isEmpty(url)) {
            return;
        }
        String realUrl = normalizeUrl(url);
        // The four radii are in dp and are passed in the order top-left, top-right, bottom-left,
        // bottom-right; crossFade(0) gives a fade of zero length.
        Glide.with(context)
                .load(realUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new MultiCornerTransform(context, topLeftDp, topRightDp, bottomLeftDp, bottomRightDp))
                .crossFade(0)
                .into(target);
    }


    /**
     * 图片铺满宽，高度自适应，加载完成后把imageview的scaleType设为fitxy
     */
    public static void loadImageFitWidth(Context context, String url, final int placeholderResId, ImageView imageView) {

        if (!isContextAlive(context)) {
            return;
        }
        // Unlike most methods here, the URL is used as given, with no emptiness check or scheme
        // completion.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (null != imageView) {
                            if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY)
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                            // Height is the content width scaled by the image's aspect ratio, plus
                            // vertical padding: a view 1080 wide with no padding and a 540x300
                            // image gets 1080 / 540 * 300 = 600. This relies on getWidth being set
                            // already; before layout it is 0 and the height becomes just the
                            // padding.
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            //按比例计算缩放后的图片大小
                            layoutParams.height = Math.round(
                                    (float) (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight()) / resource.getIntrinsicWidth() * resource.getIntrinsicHeight())
                                            + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            imageView.setLayoutParams(layoutParams);
                        }
                        // Returning false lets Glide go on to put the drawable into the ImageView
                        // itself.
                        return false;
                    }
                }).placeholder(placeholderResId).error(placeholderResId).into(imageView);

    }

    /**
     * 判断启动glide的context是否存活
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        // A finishing Activity counts as dead. Below JELLY_BEAN_MR1 isDestroyed is unavailable, so
        // finishing is the only Activity check there. Any non-Activity context, such as the
        // application, counts as alive.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isDestroyed();
        }
        return true;
    }

    private static boolean isGif(String realUrl) {
        // The test is a case-sensitive suffix match, so "a.GIF" or "a.gif?x=1" are handled as
        // still images.
        return !TextUtils.isEmpty(realUrl) && realUrl.endsWith(".gif");
    }

    /**
     * 检测是否有http协议，没有则补全
     *
     * @param url url
     */
    public static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && !url.startsWith("http://")
                && !url.startsWith("https://")) {
            if (url.startsWith("//")) {
                url = "http:" + url;
            } else {
                url = "http://" + url;
            }
        }
        return url;
    }

    /**
     * 通过回调拿到bitmap
     *
     * @param callback 加载结果回调，在子线程调用
     */
    public static void loadBitmap(Context context, String url, final Callback2 callback) {
        if (!isContextAlive(context)) {
            return;
        }
        final String realUrl = normalizeUrl(url);
        // The work runs on a new thread because get() blocks until the load finishes, so the
        // callbacks run on that thread and not on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                Bitmap bitmap = null;
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's Target.SIZE_ORIGINAL, so the
                    // bitmap comes back at its full decoded size.
                    bitmap = Glide.with(context).
                            load(realUrl).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    isSuccess = bitmap != null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // onFailure runs in finally whenever no bitmap was obtained, and onSuccess
                    // runs only after that, so a call that passes the context check gets one of
                    // the two; a failed context check calls neither.
                    if (!isSuccess) callback.onFailure();
                }
                if (isSuccess) {
                    callback.onSuccess(bitmap);
                }
            }
        }).start();
    }

    public static void loadImageWithHttp(Context context, String url, ImageView imageView) {
        if (!isContextAlive(context)) {
            return;
        }
        String urlies = url;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            urlies = "http://" + url;
        }
        Glide.with(context).load(urlies).into(imageView);
    }

    /**
     * Result callback for loadBitmap; both methods are called on its worker thread.
     */
    public interface Callback2 {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }


    /**
     * 以Bitmap形式加载到target
     */
    public static void loadImageResize(Context context, String uri, int myPlaceHolder, int error, Target target) {
        if (!isContextAlive(context)) {
            return;
        }
        if (myPlaceHolder <= 0) {
            myPlaceHolder = R.drawable.placeholderid;
        }
        String realUrl = normalizeUrl(uri);
        // Only target and the URL are checked here, since the context was already checked by
        // isContextAlive; the result reaches target as a Bitmap.
        if (null != target && !TextUtils.isEmpty(realUrl)) {
            Glide.with(context)
                    .load(normalizeUrl(realUrl))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(myPlaceHolder)
                    .error(error).into(target);
        }
    }
}
