/*
 * Shows a default image at once, then fetches the image for a url through ImageLoader. The result
 * is shown only if the view's tag still equals that url when the response arrives. Every
 * setImageUrl overload ends in the int or Bitmap default variant. That variant sets the tag,
 * transforms the default, and asks shouldReload whether a request is needed. currentUrl remembers
 * which successfully fetched url is on screen, so the same url is not fetched twice. The view also
 * draws an optional badge, keeps the caller's click listener behind an internal one, and has
 * animation and dimming helpers.
 */
package com.jd.pay.quanotor.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.jd.lib.jdpaycode.R;
import com.talrinor.maframe.ResultHandler;

/**
 * CPImageView loads images by request url through the MA frame network model and can draw a tip badge.
 */
public class CPImageView extends ImageView {

    /**
     * The badge is drawn only while tipShow is true and tipBitmap decoded; init decodes it once
     * per view.
     */
    private boolean tipShow = false;
    private Bitmap tipBitmap = null;

    /**保存用户设置的OnClickListener*/
    private OnClickListener userClickListener = null;

    /**关闭动画*/
    private Animation closeAnimation = null;

    private int closeDuration = 0;

    private ImageLoader imageLoader = null;

    /**
     * Holds the url whose fetched bitmap is on screen. showBitmap and showTransformed reset it to
     * null, so after any other image is shown the same url is fetched again.
     */
    private String currentUrl = null;

    public CPImageView(Context context) {
        super(context);
        init(context);
    }

    public CPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CPImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTip(canvas);
    }

    private void drawTip(Canvas canvas) {
        if (tipShow && tipBitmap != null) {
            // The badge's left edge sits one and a half badge widths from the right edge. For
            // example, a 200 px view with a 20 px badge draws it at x = 200 - 30 = 170.
            canvas.drawBitmap(tipBitmap, getWidth() - tipBitmap.getWidth() * 3 / 2, 0,
                    null);
        }
    }

    public void setTipShow(boolean flag) {
        tipShow = flag;
        // invalidate makes onDraw run again, so the badge appears or disappears at once.
        invalidate();
    }

    private void init(Context context) {
        // The super call is needed because the overridden setOnClickListener only stores its
        // argument. The internal listener stays registered and forwards each click to the last
        // listener set.
        super.setOnClickListener(internalClickListener);
        imageLoader = new ImageLoader(context);
        tipBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.jdpay_main_ic_menu_alert);
    }

    private OnClickListener internalClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userClickListener != null) {
                userClickListener.onClick(v);
            }
        }
    };

    public void setImageUrl(String url) {
        // With no default, shouldReload clears the image until the fetch succeeds.
        setImageUrl(url, (Bitmap) null, null);
    }

    public void setImageUrl(String url, Bitmap defaultBitmap) {
        setImageUrl(url, defaultBitmap, null);
    }

    public void setImageUrl(String url, int defaultBitmapId) {
        setImageUrl(url, defaultBitmapId, null);
    }

    /**
     * With useCache, a bitmap already in the loader's cache is shown with no request. Otherwise
     * the normal path runs with the resource default and no transform.
     */
    public void setImageUrl(String url, int defaultBitmapId, boolean useCache) {
        boolean isLoadFromCache = false;
        Bitmap bitmap = null;

        if (useCache) {
            bitmap = imageLoader.getCachedBitmap(url);
            if (bitmap != null) {
                setTag(url);
                showBitmap(bitmap);
                isLoadFromCache = true;
            }
        }
        if (!isLoadFromCache) {
            setImageUrl(url, defaultBitmapId, null);
        }
    }

    /**
     * The cache key is the id followed by the resource package name. For example, id 2131230720 in
     * package app gives "2131230720app".
     */
    public void setImageUrl(final String url, int defaultBitmapId,
                            final ImageTransform transform) {
        setTag(url);
        Bitmap bitmap = null;
        if (defaultBitmapId != 0) {
            String packageName = "";
            // If the id cannot be resolved, the package name stays empty and the key is the bare
            // id.
            try {
                packageName = getResources().getResourcePackageName(defaultBitmapId);
            } catch (Exception e) {
            }
            BitmapCache cache = BitmapCache.getInstance();
            String key = defaultBitmapId + packageName;
            bitmap = cache.getBitmap(key);
            if (bitmap == null) {
                bitmap = BitmapFactory
                        .decodeResource(getContext().getResources(), defaultBitmapId);
            }
            cache.saveBitmap(key, bitmap);
        }
        // Only the default is transformed here. A fetched bitmap is transformed later in
        // showTransformed.
        if (bitmap != null && transform != null) {
            bitmap = transform.transform(bitmap);
        }
        // shouldReload also shows the default whenever it fetches or the url is empty.
        boolean isLoadOnline = shouldReload(url, bitmap);
        if (isLoadOnline) {
            loadAndShow(url, transform, defaultBitmapId, bitmap);
        }
    }

    public void setImageUrl(final String url, Bitmap defaultBitmap,
                            final ImageTransform transform) {
        setTag(url);
        Bitmap bitmap = defaultBitmap;
        if (defaultBitmap != null && transform != null) {
            bitmap = transform.transform(defaultBitmap);
        }
        boolean isLoadOnline = shouldReload(url, bitmap);
        if (isLoadOnline) {
            // An id of 0 tells handleResult that there is no resource default to fall back to.
            int defaultBitmapId = 0;
            loadAndShow(url, transform, defaultBitmapId, bitmap);
        }
    }

    /**
     * Returns true only for a non-empty url that differs from currentUrl. An empty url clears
     * currentUrl and shows the bitmap. A url equal to currentUrl returns false before anything is
     * shown, which keeps the fetched image in place of the default.
     */
    private boolean shouldReload(String url, Bitmap bitmap) {

        boolean shouldLoadOnline = false;
        if (TextUtils.isEmpty(currentUrl) && TextUtils.isEmpty(url)) {
            currentUrl = null;
        } else {// currentUrl不为空,或url不为空
            if (TextUtils.isEmpty(url)) {
                currentUrl = null;
            } else { // 新url不为空
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)) {
                    return shouldLoadOnline;
                } else {
                    shouldLoadOnline = true;
                }
            }
        }
        showBitmap(bitmap);

        return shouldLoadOnline;
    }

    @SuppressWarnings("unchecked")
    private void loadAndShow(final String url, final ImageTransform transform,
                             final int defaultBitmapId, final Bitmap defaultBitmap) {
        // If setImageUrl was called again with another url meanwhile, getTag no longer equals this
        // url and the stale result is dropped.
        imageLoader.fetchImage(url, new ResultHandler() {

            @Override
            protected boolean onStart() {
                return true;
            }

            @Override
            protected void onSuccess(Object obj, String message) {
                handleResult((Bitmap)obj, message);
            }

            @Override
            protected void onFinish() {

            }

            // Fallback order is fetched bitmap, then default bitmap, then resource id. With none
            // of them, only currentUrl is cleared and the shown image stays.
            protected void handleResult(Bitmap bitmap, String message) {
                // 只有tag仍为本次请求的url时才显示结果
                if (getTag() != null) {
                    if (getTag().equals(url)) {
                        if (bitmap != null) {
                            showTransformed(bitmap, transform);
                            // currentUrl is set after showTransformed, because showTransformed
                            // resets it to null.
                            currentUrl = url;
                        } else if (defaultBitmap != null) {
                            // A null transform is passed because the default bitmap was already
                            // transformed before loadAndShow.
                            showTransformed(defaultBitmap, null);
                        } else if (defaultBitmapId != 0) {
                            // An empty url makes shouldReload show the resource default and return
                            // false, so this starts no new fetch. The tag becomes "".
                            setImageUrl("", defaultBitmapId, transform);
                        } else {
                            showTransformed(null, transform);
                        }
                    }
                }
            }
        });
    }

    private void showTransformed(Bitmap bitmap, ImageTransform transform) {
        currentUrl = null;
        // A null bitmap leaves the current image unchanged.
        if (bitmap != null) {
            if (transform != null) {
                setImageBitmap(transform.transform(bitmap));
            } else {
                setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Unlike showTransformed, a null bitmap clears the image.
     */
    private void showBitmap(Bitmap bitmap) {
        currentUrl = null;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            setImageBitmap(null);
        }
    }

    /**
     * 设置关闭动画及时长
     */
    public void setDurationCloseAnimation(Animation closeAnimation, int closeDuration) {
        this.closeAnimation = closeAnimation;
        this.closeDuration = closeDuration;
    }

    /**
     * 设置图片动画
     *
     * @param isOneShot true 表示动画只执行一次
     */
    public void setAnim(int id, boolean isOneShot) {
        // The resource must be an animation list, so that getDrawable returns an
        // AnimationDrawable. Stopping first makes start begin again from the first frame if the
        // animation was already running.
        setImageResource(id);

        AnimationDrawable anim = (AnimationDrawable) getDrawable();
        anim.setOneShot(isOneShot);

        if (anim.isRunning()) {
            anim.stop();
        }
        anim.start();
    }

    public void setEnable(boolean flag) {
        if (flag) {
            // 255 is fully opaque; 77 is about 30% (77/255).
            setAlpha(255);
        } else {
            setAlpha(77);
        }
    }

    /**
     * Message 0 resets the close animation and clears the view's animation, but only when a close
     * animation was set.
     */
    private Handler closeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 0:
                        if (closeAnimation != null) {
                            closeAnimation.reset();
                            clearAnimation();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 重写OnClickListen方法，以防被用户替换
     *
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Passing null stops forwarding; the internal listener stays registered.
        userClickListener = l;
    }

}
