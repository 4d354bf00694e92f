/*
 * Clickable text span that, when tapped, takes the characters between start and end of the full
 * text as a phone number and shows a PhoneDialog for it. It draws the link in a fixed color with
 * no underline.
 */
package com.taldelor.sevenfresh.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.widget.dialog.PhoneDialog;

class LinkClickableSpan extends ClickableSpan {
    private String text;

    private int start;
    private int end;

    private Context context;

    public LinkClickableSpan(Context context, String text, int start, int end) {
        this.context = context;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    @Override
    public void onClick(View widget) {
        // start is inclusive and end exclusive, so both must index the same text this span was
        // built with.
        String phone = text.substring(start, end);
        showDialog(phone);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the default link color and underline first, and the two calls after it
        // override both.
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(R.color.bg_blue_B_light_blue));
        ds.setUnderlineText(false);
    }

    public void showDialog(String phone) {
        PhoneDialog phoneDialog = new PhoneDialog(context, phone);
        if (phoneDialog != null && !phoneDialog.isShowing()) {
            phoneDialog.show();
        }
    }
}
