/*
 * Dimmed full-screen popup offering an order-share coupon. Tapping the image opens the share
 * screen with the order's share details and closes the popup; the close icon or a touch outside
 * only closes it. The image view is exposed through getCouponImage, and nothing here loads a
 * picture into it.
 */
package com.taldelor.sevenfresh.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.ShareActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.PayOrderShareBean;

import java.util.HashMap;

/**
 * 订单分享优惠券弹窗
 */

public class SharePopup extends PopupWindow {
    private View root;
    private ImageView couponImage;
    private ImageView closeButton;
    private BaseActivity activity;
    private final PayOrderShareBean shareBean;

    public SharePopup(BaseActivity activity, PayOrderShareBean bean) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(R.layout.share_coupon, null);
        shareBean = bean;
        bindClicks();
        setupWindow(activity);
    }

    private void bindClicks() {
        couponImage = (ImageView) root.findViewById(R.id.couponnewimg);
        closeButton = (ImageView) root.findViewById(R.id.closed_img);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        couponImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOrder(activity, shareBean);
                dismiss();
            }
        });
    }

    /**
     * Static, so it can run without a popup instance. A null bean does nothing; otherwise
     * getOrderShare() must be non-null. Its title, content, url and H5 url fill the title, text,
     * picture and targetUrl keys.
     */
    public static void shareOrder(BaseActivity activity, PayOrderShareBean shareBean) {
        if (null != shareBean) {
            HashMap<String, String> shareInfo = new HashMap<>();
            shareInfo.put("title", shareBean.getOrderShare().getTitle());
            shareInfo.put("text", shareBean.getOrderShare().getContent());
            shareInfo.put("picture", shareBean.getOrderShare().getUrl());
            shareInfo.put("targetUrl", shareBean.getOrderShare().getH5Url());

            ShareActivity.startShare(activity, shareInfo,
                    activity.getString(R.string.fresh_pay_coupon_share_title),
                    activity.getString(R.string.fresh_pay_coupon_share_content));
        }
    }

    public void setupWindow(BaseActivity activity) {
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setClippingEnabled(false);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // With a background drawable set, outside touches dismiss this popup, unlike CouponPopup,
        // which turns them off.
        setOutsideTouchable(true);
    }

    public ImageView getCouponImage() {
        return couponImage;
    }

}
