/*
 * Shows a dialog with an image loaded from a URL and a close text. onCreate sets the layout, finds
 * the views, binds the close click, starts the image load and sizes the window to wrap its
 * content. The URL comes from the constructor or from setQrUrl and is read once, by loadQrImage
 * during onCreate.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.util.StringUtils;

/**
 * 二维码弹框
 */

public class QrCodeDialog extends Dialog implements View.OnClickListener {
    private BaseActivity activity;
    private String qrUrl = "";
    private TextView closeText;
    private ImageView qrImage;

    /**
     * Only takes effect if called before the dialog is first created, because the image is loaded
     * in onCreate.
     */
    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    public QrCodeDialog(BaseActivity context, String url) {
        super(context, R.style.ActionSheetOrderDialogStyle);
        this.activity = context;
        this.qrUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_dialog);
        initViews();
        bindListeners();
        loadQrImage();
        setWindowSize();
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Width and height both wrap content, so the dialog's size follows its layout.
     */
    private void setWindowSize(){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width=WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wlp);
    }

    private void initViews() {
        qrImage = (ImageView) findViewById(R.id.iv_two_code);
        closeText = (TextView) findViewById(R.id.tv_close_dialog);
    }

    private void bindListeners() {
        closeText.setOnClickListener(this);
    }

    private void loadQrImage() {
        // A null or empty URL skips loading and leaves the ImageView as the layout defines it.
        if(!StringUtils.isNullOrEmpty(qrUrl)){
            ImageLoader.loadImageWithPlaceholder(activity,qrImage,qrUrl,R.drawable.placeholderid,R.drawable.placeholderid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close_dialog:
            case R.id.ll_product_detail_sale_left_content:
                dismiss();
                break;
        }
    }
}
