/*
 * Shows a fixed title and message in a dialog that the back key and outside touches cannot close,
 * so its close image is the only way to dismiss it. The constructor only stores the two strings;
 * onCreate inflates the layout, makes the window fully opaque, sets its animation and then binds
 * the texts and the close handler.
 */
package com.selroza.paymentcode.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;

/**
 * 提示弹出框
 *
 */
public class HintDialog extends Dialog {
    /**
     * 标题Text
     */
    private TextView titleView;
    /**
     * 消息Text
     */
    private TextView infoView;
    /**
     * 标题文字
     */
    private String title = "";
    /**
     * 消息文字
     */
    private String info = "";
    /**
     * 取消按钮
     */
    private ImageView closeImage;

    /**
     * 取消按钮事件监听
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public HintDialog(Context context, String title, String info) {
        super(context, R.style.stock_dialog_translucent);
        this.title = title;
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_paymentcode__hint_dialog);
        // Back key and outside touches no longer cancel the dialog, leaving closeListener as the
        // only dismissal path.
        setCancelable(false);// 设置为false按返回键不能退出,默认为true

        Window window = getWindow();
        WindowManager.LayoutParams WMLP = window.getAttributes();
        WMLP.alpha = 1.0f;    //窗口不透明
        window.setAttributes(WMLP);
        window.setWindowAnimations(R.style.hint_dialog);

        titleView = (TextView) findViewById(R.id.txt_title);
        infoView = (TextView) findViewById(R.id.txt_info);
        closeImage = (ImageView) findViewById(R.id.img_close);

        closeImage.setOnClickListener(closeListener);
        // Texts are applied only here, so the values passed to the constructor appear once the
        // dialog is first created.
        titleView.setText(title);
        infoView.setText(info);
    }

}
