/*
 * Full-screen dialog showing an enlarged QR code bitmap; tapping the root layout closes it.
 */
package com.selroza.paymentcode.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.jd.lib.jdpaycode.R;

/**
 * 全屏展示放大的二维码，点击任意处关闭
 */
public class QrCodeDialog extends Dialog {

    private final ImageView codeImage;

    public QrCodeDialog(Context context) {
        super(context, R.style.stock_dialog_fullscreen);
        setContentView(R.layout.jdpay_paymentcode_large_qrcode_dialog);
        // The layout reuses the img_barcode id for the QR image.
        codeImage = (ImageView) findViewById(R.id.img_barcode);
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void updateQrCode(Bitmap bitmap) {
        // A null bitmap is ignored, so the last image stays on screen.
        if (bitmap != null) {
            codeImage.setImageBitmap(bitmap);
        }
    }
}
