/*
 * Turns a list of server control entries into a modal alert. Entry 0 supplies the text of a button
 * that only closes the alert. Entry 1, if present, supplies a button that closes it and then runs
 * that entry's action. Further entries are ignored.
 */
package com.selroza.paymentcode.ui;

import android.content.Intent;
import android.view.View;

import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.paymentcode.browser.BrowserActivity;

import java.util.List;

/**
 * 把没有提示文案的控制信息展示成弹框：第一个按钮关闭弹框，第二个按钮执行其动作
 */
public class ControlActionHandler {

    private final PaymentCodeActivity activity;

    public ControlActionHandler(PaymentCodeActivity activity) {
        this.activity = activity;
    }

    public void handle(String message, List<CheckErrorInfo> controlList) {
        // A null or empty list shows nothing.
        if (ListUtil.isEmpty(controlList)) {
            return;
        }
        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setMessage(message);
        // Touching outside does not close the alert, so the user must choose a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(controlList.get(0).btnText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (controlList.size() > 1) {
            final CheckErrorInfo action = controlList.get(1);
            dialog.setPositiveButton(action.btnText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    perform(action);
                }
            });
        }
        dialog.show();
    }

    private void perform(CheckErrorInfo action) {
        // A URL action opens BrowserActivity with request code 100. Otherwise btnLink is matched
        // against fixed keywords, and an unmatched or null link does nothing beyond the dismiss
        // already done.
        if (action.isUrl) {
            Intent intent = new Intent();
            intent.putExtra("url", action.btnLink);
            intent.setClass(activity, BrowserActivity.class);
            activity.startActivityForResult(intent, 100);
        } else if ("NEEDBINDCARD".equals(action.btnLink)) {
            activity.startBindCard(false);
        } else if ("SELECTPAYCHANNEL".equals(action.btnLink)) {
            activity.requestCards();
        } else if ("FINISH".equals(action.btnLink)) {
            activity.finish();
        }
    }
}
