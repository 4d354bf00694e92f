/*
 * Reads the TipContent once in onCreate. The icon, title and description each show only when the
 * content exists and that resource id is non-zero; otherwise the view is hidden. A null content
 * still gives a dialog with only the close button. That button dismisses the dialog and has no
 * callback.
 */
package com.jd.pay.quanotor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.edit.TipContent;

/**
 * Explains what a form field wants: the TipContent's icon, title and description, closed by its
 * button.
 */
public class TipDialog extends Dialog {

    private final TipContent mContent;

    public TipDialog(Context context, TipContent content) {
        super(context);
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jdpay_common_tip_dialog);
        ImageView icon = (ImageView) findViewById(R.id.img_tip);
        TextView title = (TextView) findViewById(R.id.txt_title);
        TextView desc = (TextView) findViewById(R.id.txt_describe_tip);
        // Zero is treated as no resource, since Android resource ids are never 0.
        if (mContent != null && mContent.iconResId != 0) {
            icon.setImageResource(mContent.iconResId);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (mContent != null && mContent.titleResId != 0) {
            title.setText(mContent.titleResId);
        } else {
            title.setVisibility(View.GONE);
        }
        if (mContent != null && mContent.descResId != 0) {
            desc.setText(mContent.descResId);
        } else {
            desc.setVisibility(View.GONE);
        }
        // The close button only dismisses; nothing is reported back to the caller.
        findViewById(R.id.jdpay_tip_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
