/*
 * Shows a full-width popup with the sign-in image from a StarSignBean and lets the user share that
 * image. The constructor inflates the layout, wires the views, configures the window and then
 * binds the bean, so showAt must still be called to display it. The image comes from the bean's
 * URL when one is present and from a bundled drawable otherwise. Every path ends in showBitmap,
 * which displays the image, writes it to a cache file and enables the share button. A toast
 * reports the gift result for sign statuses 1 and 2.
 */
package com.taldelor.sevenfresh.popup;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.http.group.HudToast;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.ShareActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.StarSignBean;
import com.taldelor.sevenfresh.bean.StarSignBean.StarSignBeanChild;
import com.taldelor.sevenfresh.share.ShareImageUtils;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.DisplayUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.RoundCornerImageView1;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;

/**
 * @description 签到成功的弹层
 */
public class StarSignPopup extends PopupWindow {
    private final View contentView;

    /**
     * Assigned before initViews runs, because initViews reads it to convert the corner radius from
     * dp to pixels.
     */
    private BaseActivity activity;

    private RoundCornerImageView1 couponImage;
    private ImageView closeImage;
    private Button shareButton;
    private StarSignBean signBean;
    private TextView tipText;
    private String pictureUrl;

    public StarSignPopup(BaseActivity curActivity, StarSignBean starSignBean) {
        this.activity = curActivity;
        LayoutInflater inflater = (LayoutInflater) curActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.home_star_sign, null);
        initViews();
        setupWindow(curActivity);

        this.signBean = starSignBean;
        bindSign(starSignBean);
    }

    private void initViews() {
        couponImage = (RoundCornerImageView1) contentView.findViewById(R.id.couponnewimg);

        closeImage = (ImageView) contentView.findViewById(R.id.closed_img);

        shareButton = (Button) contentView.findViewById(R.id.btn_share_pic);
        tipText = (TextView) contentView.findViewById(R.id.pop_tip_tv);
        
        // 绑定事件
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // 关闭
            }
        });
        // Zero height collapses the status-bar spacer so the content
        // starts at the top of the window.
        contentView.findViewById(R.id.status_bar_content).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));
        // Sharing stays off until showBitmap has written an image to the cache file, so a click
        // cannot start a share before an image exists.
        shareButton.setEnabled(false);
        // 7.5dp converted to pixels is applied to the first two corner arguments and zero to the
        // other two, so only one side of the image is rounded.
        int value = DeviceUtils.dpToPx(activity, 7.5f);
        couponImage.setCornerRadius(value, value, 0, 0);
    }

    private void bindSign(StarSignBean starSignBean) {
        final StarSignBeanChild sign = starSignBean.getSign();
        // A null or empty URL skips the network and decodes the bundled default image at once, on
        // the calling thread.
        if (StringUtils.isNullOrEmpty(sign.getUrl())) {
            Bitmap bt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_sign_default);
            showBitmap(bt);
        } else {
            // Glide delivers the result later through this target. Success and failure both go
            // through showBitmap, so the share button is enabled either way.
            ImageLoader.loadImageResize(activity, sign.getUrl(), R.drawable.bg_product_detail_default_top, 0, new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    showBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(Exception paramExc, Drawable errorDrawable) {
                    // After the superclass handles the failure, the bundled default image replaces
                    // the failed one.
                    super.onLoadFailed(paramExc, errorDrawable);
                    Bitmap bt = BitmapFactory.decodeResource(activity.getResources(), R.drawable.star_sign_default);
                    showBitmap(bt);
                }
            });
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported to analytics before the share screen starts.
                AnalyticsTracker.trackEvent("201708241|64", "", "", null); // 日签分享按钮点击上报
                HashMap<String, String> params = new HashMap<>();
                // The share screen receives the picture under the "picture" key, together with the
                // sign's title.
                params.put("picture", pictureUrl);
                ShareActivity.startShare(activity, params, true, "\u5206\u4eab\u65e5\u7b7e",
                        sign.getTitle());
            }
        });
        // A null or empty remind title becomes empty text, so any placeholder text in the layout
        // is cleared.
        tipText.setText(TextUtils.isEmpty(sign.getRemindTitle()) ? "" : sign.getRemindTitle());
        // Status 1 shows the gift-success toast with the score, and status 2 shows the
        // already-received toast. Any other status shows no toast.
        switch (sign.getSignStatus()) {
            case 1:
                // Negative scores are clamped, so a score of -5 is shown as 0.
                int giftScore = sign.getScore() < 0 ? 0 : sign.getScore();
                HudToast.showToast(activity.getString(R.string.star_sign_gift_succes, giftScore));
                break;
            case 2:
                HudToast.showToast(activity.getString(R.string.star_sign_gift_has_receive));
                break;
        }
    }

    private void showBitmap(Bitmap bitmap) {
        couponImage.setImageBitmap(bitmap);
        // The image is saved under the fixed name share_icon_pic.png in the share cache directory,
        // and the button is enabled only after this call returns.
        ShareImageUtils.saveBitmapToFile(bitmap, ShareImageUtils.getCacheDirectory(activity) + "/share_icon_pic.png");
        this.shareButton.setEnabled(true);
    }

    public void setupWindow(BaseActivity curActivity) {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the screen height plus 200 pixels, so a 1920 px screen gives 2120. Because
        // clipping is disabled below, the window may extend past the screen edges.
        setHeight(DisplayUtils.getScreenHeight(curActivity) + 100 + 100);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);

        // ARGB 0xb0000000 is black at alpha 176 of 255, about 69 percent opaque, and dims whatever
        // lies behind the popup.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showAt(View v) {
        // The popup is centered and then raised by the status bar height.
        showAtLocation(v, Gravity.CENTER, 0, -DisplayUtils.getStatusBarHeight(activity));
        // This flag is changed after the window is already showing, so update() is needed to apply
        // it to the live window.
        setOutsideTouchable(false);
        update();
    }
}
