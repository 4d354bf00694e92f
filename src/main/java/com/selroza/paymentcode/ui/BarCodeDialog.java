/*
 * Full-screen dialog that shows a barcode bitmap together with its number. Tapping the root layout
 * closes it, and updateBarCode can be called again while it is open to refresh what it shows.
 */
package com.selroza.paymentcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.jd.lib.jdpaycode.R;
import com.selroza.paymentcode.widget.imageView.BarCodeImageView;

/**
 * 全屏展示放大的条形码及其数字，点击任意处关闭
 */
public class BarCodeDialog extends Dialog {

    private final BarCodeImageView barCodeView;

    public BarCodeDialog(Context context) {
        super(context, R.style.stock_dialog_fullscreen);
        setContentView(R.layout.jdpay_paymentcode_large_bincode_dialog);
        barCodeView = (BarCodeImageView) findViewById(R.id.img_barcode);
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * @param animate 首次打开时播放旋转动画，刷新时不播放
     */
    public void updateBarCode(Bitmap bitmap, String code, boolean animate) {
        barCodeView.setBitmap(bitmap);
        barCodeView.setBarCode(code);
        // The rotate animation runs only when animate is true, so refreshing an open dialog swaps
        // the content without replaying it.
        if (animate) {
            barCodeView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.jdpay_barcode_rotate));
        }
    }
}
