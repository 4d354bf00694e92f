/*
 * Turns a risk control response into a toast or a dialog whose buttons each carry one
 * CheckErrorInfo. showControlInfo chooses by the size of the control list: none gives a toast,
 * three entries or two in VERCITAL style give the three-button dialog, and every other size gives
 * the alert dialog. Only the negative button honours an entry's URL flag by opening
 * BrowserActivity; every other tap goes through handleErrorInfo, which hands the entry to the
 * listener when one is set and otherwise runs handleAction on its link. The optional listener is
 * told when a dialog is built and when it is dismissed.
 */
package com.selroza.bindcard.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.dialog.ThreeButtonDialog;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.paymentcode.browser.BrowserActivity;

import java.util.List;

public class ControlDialogController {

    /**
     * Left null when the constructor receives null.
     */
    private CPActivity activity = null;
    /**
     * Optional; when null, non-URL button taps fall back to handleAction.
     */
    private ControlListener listener = null;
    public ControlDialogController(final CPActivity activity){
        if(activity != null){
            this.activity = activity;
        }
    }

    /**
     * 展示风控对话框
     */
    public void showControlInfo(final ControlInfo controlInfo) {
        // A null controlInfo shows nothing. One entry, or more than three, goes to the alert
        // builder, which adds buttons only for one or two entries, so e.g. four entries give a
        // dialog with title and message but no buttons.
        if (controlInfo != null) {
            if (ListUtil.isEmpty(controlInfo.controlList)) {
                // Prefers the title and falls back to the content when the title is empty.
                MessageToast.makeText(TextUtils.isEmpty(controlInfo.msgTitle) ? controlInfo.msgContent : controlInfo.msgTitle).show();
            } else if(controlInfo.controlList.size() == 3){
                //构造3个按钮风控
                buildUpToThreeButtonDialog(controlInfo.controlList)
                    .setTitleText(controlInfo.msgTitle)
                    .setMessage(controlInfo.msgContent)
                    .show();
            } else if(controlInfo.controlList.size() == 2) {
                //构造2个按钮风控
                if ("VERCITAL".equals(controlInfo.controlStyle)){
                    // Two entries in the VERCITAL style use the three-button dialog, which places
                    // them as its negative and positive buttons.
                    buildUpToThreeButtonDialog(controlInfo.controlList)
                        .setTitleText(controlInfo.msgTitle)
                        .setMessage(controlInfo.msgContent)
                        .show();
                } else {
                    // Any other style for two entries uses the plain alert dialog.
                    buildOneOrTwoButtonDialog(controlInfo.controlList)
                        .setTitleText(controlInfo.msgTitle)
                        .setMessage(controlInfo.msgContent)
                        .show();
                }
            } else {
                //构造仅有一个按钮的单按钮风控
                buildOneOrTwoButtonDialog(controlInfo.controlList)
                    .setTitleText(controlInfo.msgTitle)
                    .setMessage(controlInfo.msgContent)
                    .show();
            }
        }
    }

    /**
     * 构建2个按钮或者1个按钮的风控弹窗
     */
    private PayAlertDialog buildOneOrTwoButtonDialog(final List<CheckErrorInfo> list){
        // The listener is read when the dialog is dismissed, so a listener set after building
        // still receives onDismiss. onPrepare fires during building, before show.
        PayAlertDialog alertDialog = new PayAlertDialog(activity);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener!=null){
                    listener.onDismiss();
                }
            }
        });
        // onPrepare fires once per build, even when the dialog ends up with no buttons.
        if(listener != null){
            //dialog准备回调
            listener.onPrepare();
        }
        // A single entry becomes the negative button; a null entry leaves the dialog without
        // buttons.
        if(list.size() == 1){
            final CheckErrorInfo info = list.get(0);
            if(info!=null){
                alertDialog.setNegativeButton(info.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // URL entries open the browser with the link under the "url" extra and
                        // never reach handleErrorInfo or the listener.
                        if(info.isUrl){
                            Intent intent = new Intent();
                            intent.putExtra("url",info.btnLink);
                            intent.setClass(activity, BrowserActivity.class);
                            activity.startActivity(intent);
                        } else{
                            handleErrorInfo(info);
                        }
                    }
                });
            }
        }else if(list.size() == 2){
            // Index 0 becomes the negative button and index 1 the positive one; a null entry just
            // omits its button.
            final CheckErrorInfo first = list.get(0);
            final CheckErrorInfo second = list.get(1);
            if(first!=null){
                alertDialog.setNegativeButton(first.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(first.isUrl){
                            Intent intent = new Intent();
                            intent.putExtra("url",first.btnLink);
                            intent.setClass(activity, BrowserActivity.class);
                            activity.startActivity(intent);
                        } else{
                            handleErrorInfo(first);
                        }
                    }
                });
            }

            // The positive button ignores isUrl and always goes through handleErrorInfo.
            if(second!=null){
                alertDialog.setPositiveButton(second.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleErrorInfo(second);
                    }
                });
            }
        }

        return alertDialog;
    }

    /**
     * 构建最多可由3个按钮构成的风控弹窗
     */
    private ThreeButtonDialog buildUpToThreeButtonDialog(final List<CheckErrorInfo> list){
        ThreeButtonDialog threeButtonDialog = new ThreeButtonDialog(activity);
        threeButtonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener!=null){
                    listener.onDismiss();
                }
            }
        });
        if(listener != null){
            //dialog准备回调
            listener.onPrepare();
        }
        // Sizes one and two are mapped exactly as in buildOneOrTwoButtonDialog.
        if(list.size() == 1){
            final CheckErrorInfo info = list.get(0);
            if(info!=null){
                threeButtonDialog.setNegativeButton(info.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(info.isUrl){
                            Intent intent = new Intent();
                            intent.putExtra("url",info.btnLink);
                            intent.setClass(activity,BrowserActivity.class);
                            activity.startActivity(intent);
                        } else{
                            handleErrorInfo(info);
                        }
                    }
                });
            }
        }else if(list.size() == 2){
            final CheckErrorInfo first = list.get(0);
            final CheckErrorInfo second = list.get(1);
            if(first!=null){
                threeButtonDialog.setNegativeButton(first.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(first.isUrl){
                            Intent intent = new Intent();
                            intent.putExtra("url",first.btnLink);
                            intent.setClass(activity,BrowserActivity.class);
                            activity.startActivity(intent);
                        } else{
                            handleErrorInfo(first);
                        }
                    }
                });
            }

            if(second!=null){
                threeButtonDialog.setPositiveButton(second.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleErrorInfo(second);
                    }
                });
            }
        }else if(list.size() == 3){
            // For three entries the order is rearranged: with list [A, B, C], A is the negative
            // button, B the middle and C the positive, and only A can open a URL.
            final CheckErrorInfo first = list.get(1);
            final CheckErrorInfo second = list.get(2);
            final CheckErrorInfo other = list.get(0);
            if(other!=null){
                threeButtonDialog.setNegativeButton(other.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(other.isUrl){
                            Intent intent = new Intent();
                            intent.putExtra("url",other.btnLink);
                            intent.setClass(activity,BrowserActivity.class);
                            activity.startActivity(intent);
                        } else{
                            handleErrorInfo(other);
                        }
                    }
                });
            }
            if(first!=null){
                threeButtonDialog.setMiddleButton(first.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleErrorInfo(first);
                    }
                });
            }
            if(second!=null){
                threeButtonDialog.setPositiveButton(second.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleErrorInfo(second);
                    }
                });
            }
        }

        return threeButtonDialog;
    }

    /**
     * 处理风控按钮的链接
     */
    private void handleErrorInfo(final CheckErrorInfo checkErrorInfo) {
        // Null entries are ignored, though no button is ever built for one.
        if (checkErrorInfo == null) {
            return;
        }
        // A listener takes over completely, so handleAction runs only when none is set.
        if (listener != null) {
            listener.onErrorAction(checkErrorInfo);
        } else {
            handleAction(checkErrorInfo.btnLink);
        }
    }

    /**
     * 处理结果ControlInfo和CheckErrorInfo的风控按钮后续事件
     */
    public void handleAction(final String action) {
        // Empty actions and NONE do nothing.
        if (TextUtils.isEmpty(action) || "NONE".equals(action)) {
            return;
        }

        // FINISH ends the flow through the activity, which must then be a JDPayBindCardActivity or
        // the cast throws.
        if ("FINISH".equals(action)) {
            ((JDPayBindCardActivity) activity).finishPay((CPPayResultInfo)null, (String)null);
        } else {
            // Any other action text is shown as a toast as-is.
            MessageToast.makeText(action).show();
        }

    }

    /**
     * Only a listener set before showControlInfo receives onPrepare for that dialog.
     */
    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the dialog life cycle: onPrepare while the dialog is built and before it is
     * shown, onErrorAction for non-URL button taps in place of handleAction, and onDismiss when
     * the dialog closes.
     */
    public interface ControlListener {

        void onPrepare();

        void onErrorAction(CheckErrorInfo s);

        void onDismiss();
    }

}
