/*
 * Shows a dialog with a phone number and two actions, dial and copy to clipboard, and each action
 * closes the dialog first. onCreate sets the layout, narrows the window to the screen width minus
 * 60dp, finds the views, binds clicks and shows the number. With a null or empty number, the text
 * keeps the layout's content and both buttons do nothing, so the dialog stays open.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jd.http.group.DeviceUtil2;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;

/**
 * 拨号弹框
 */

public class PhoneDialog extends Dialog implements View.OnClickListener {
    private TextView phoneText;
    private TextView dialButton;
    private TextView copyButton;
    private Context context;
    private String phone;

    public PhoneDialog(Context context, String phone) {
        super(context, R.style.ActionSheetOrderDialogStyle);
        this.context = context;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_dialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The 60dp is converted to pixels before it is subtracted from XstoreApp.screenWidth. For
        // example, a width of 1080 at density 3 gives 1080 - 180 = 900.
        layoutParams.width = XstoreApp.screenWidth - DeviceUtils.dpToPx(context, 60.0F);
        window.setAttributes(layoutParams);
        initViews();
        bindListeners();
        showPhone();
        this.setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        phoneText = (TextView) findViewById(R.id.tv_dialog_phone_num);
        dialButton = (TextView) findViewById(R.id.tv_dialog_dail_phone_num);
        copyButton = (TextView) findViewById(R.id.tv_dialog_copy_phone_num);
    }

    private void bindListeners() {
        dialButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    private void showPhone() {
        if(!StringUtils.isNullOrEmpty(phone)){
            phoneText.setText(phone);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_dail_phone_num:
                //拨打
                if(!StringUtils.isNullOrEmpty(phone)){
                    // The dialog is dismissed before DeviceUtil2.dialPhone is called.
                    this.dismiss();
                    DeviceUtil2.dialPhone(context, phone);
                }
                break;
            case R.id.tv_dialog_copy_phone_num:
                //复制
                if(!StringUtils.isNullOrEmpty(phone)){
                    this.dismiss();
                    // Puts the plain number on the clipboard through
                    // android.content.ClipboardManager, then a toast confirms the copy.
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(phone);
                    HudToast.showToast("复制成功");
                }

                break;
            default:
                break;
        }
    }
}
