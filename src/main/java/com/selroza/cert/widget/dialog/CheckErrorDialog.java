/*
 * Turns a PayResultControl from a failed check into either a toast or a button dialog, and routes
 * each button press. show picks the form from the size of controlList and from controlStyle. One
 * of the two builders then wires one button per CheckErrorInfo. A button with isUrl set opens
 * BrowserActivity with btnLink as the url extra. Otherwise handleErrorInfo passes the info to the
 * CheckErrorListener if one is set, or else to handleMessage, which reads btnLink as a command.
 * onShow is called while building, so a listener set after show misses it; button clicks read the
 * listener field at the moment they are pressed.
 */
package com.selroza.cert.widget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.dialog.ThreeButtonDialog;
import com.selroza.cert.entity.CheckErrorInfo;
import com.selroza.cert.entity.PayResultControl;
import com.selroza.cert.ui.JDPayCertActivity;
import com.selroza.paymentcode.browser.BrowserActivity;

import java.util.List;

public class CheckErrorDialog {

    /**
     * Optional. When it is null, button actions fall back to handleMessage and no show or dismiss
     * events are reported.
     */
    private CheckErrorListener listener = null;

    private CPActivity activity = null;

    /**
     * The dialogs, the browser intent and the FINISH handling are all built on this activity.
     */
    public CheckErrorDialog(CPActivity activity) {

        if (activity != null) {
            this.activity = activity;
        }

    }

    public void show(PayResultControl payResultControl) {

        if (payResultControl == null) {
            return;
        }

        // An empty or null list gives a toast with msgTitle, or with msgContent when the title is
        // empty. Three entries give the three-button dialog. Two entries give the three-button
        // dialog only when controlStyle equals "VERCITAL", and the two-button alert otherwise. Any
        // other count, such as one or four, goes to the alert builder. That builder adds buttons
        // only for one or two entries, so four entries give an alert with none of them.
        List<CheckErrorInfo> controlInfos = payResultControl.controlList;
        if (ListUtil.isEmpty(controlInfos)) {
            MessageToast.makeText(!TextUtils.isEmpty(payResultControl.msgTitle) ? payResultControl.msgTitle : payResultControl.msgContent).show();
        } else if (controlInfos.size() == 3) {
            buildThreeButtonDialog(payResultControl.controlList).setTitleText(payResultControl.msgTitle).setMessage(payResultControl.msgContent).show();
        } else if (controlInfos.size() == 2) {
            if ("VERCITAL".equals(payResultControl.controlStyle)) {
                buildThreeButtonDialog(payResultControl.controlList).setTitleText(payResultControl.msgTitle).setMessage(payResultControl.msgContent).show();
            } else {
                buildPayAlertDialog(payResultControl.controlList).setTitleText(payResultControl.msgTitle).setMessage(payResultControl.msgContent).show();
            }
        } else {
            buildPayAlertDialog(payResultControl.controlList).setTitleText(payResultControl.msgTitle).setMessage(payResultControl.msgContent).show();

        }

    }

    private PayAlertDialog buildPayAlertDialog(List<CheckErrorInfo> controlList) {

        PayAlertDialog alertDialog = new PayAlertDialog(activity);
        alertDialog.setButtonColor(R.color.common_enable_gray);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        // Called here while the dialog is being built, before show() runs on the returned dialog.
        if(listener != null) {
            listener.onShow();
        }

        // A single entry goes on the negative button. With two entries, the first goes on the
        // negative (left) button and the second on the positive (right) button.
        if (controlList.size() == 1) {
            /** 一个按钮 */
            final CheckErrorInfo info = controlList.get(0);
            if (info != null) {
                alertDialog.setNegativeButton(info.btnText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (info.isUrl) {
                            Intent i = new Intent();
                            i.putExtra("url", info.btnLink);
                            i.setClass(activity, BrowserActivity.class);
                            activity.startActivity(i);
                        } else {
                            handleErrorInfo(info);
                        }

                    }
                });
            }

        } else if (controlList.size() == 2) {
            /** 两个按钮 */
            final CheckErrorInfo left = controlList.get(0);
            final CheckErrorInfo right = controlList.get(1);

            if (left != null) {
                alertDialog.setNegativeButton(left.btnText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (left.isUrl) {

                            Intent i = new Intent();
                            i.putExtra("url", left.btnLink);
                            i.setClass(activity, BrowserActivity.class);
                            activity.startActivity(i);

                        } else {
                            handleErrorInfo(left);
                        }

                    }
                });
            }
            if (right != null) {
                // The right button does not check isUrl. Its info always goes through
                // handleErrorInfo, so its btnLink reaches the listener or handleMessage even when
                // isUrl is set.
                alertDialog.setPositiveButton(right.btnText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleErrorInfo(right);
                    }
                });
            }

        }
        return alertDialog;
    }

    /**
     * Uses the same wiring as the alert builder for one or two entries, and adds a three-entry
     * layout with a middle button. Unlike the alert builder, it sets no button color.
     */
    private ThreeButtonDialog buildThreeButtonDialog(List<CheckErrorInfo> controlList) {

        ThreeButtonDialog alertDialog = new ThreeButtonDialog(activity);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        if(listener != null) {
            listener.onShow();
        }

        if (controlList.size() == 1) {
            /** 一个按钮 */
            final CheckErrorInfo info = controlList.get(0);
            if (info != null) {
                alertDialog.setNegativeButton(info.btnText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (info.isUrl) {
                            Intent i = new Intent();
                            i.putExtra("url", info.btnLink);
                            i.setClass(activity, BrowserActivity.class);
                            activity.startActivity(i);
                        } else {
                            handleErrorInfo(info);
                        }


                    }
                });
            }

        } else if (controlList.size() == 2) {
            /** 两个按钮 */
            final CheckErrorInfo left = controlList.get(0);
            final CheckErrorInfo right = controlList.get(1);

            if (left != null) {
                alertDialog.setNegativeButton(left.btnText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (left.isUrl) {
                            Intent i = new Intent();
                            i.putExtra("url", left.btnLink);
                            i.setClass(activity, BrowserActivity.class);
                            activity.startActivity(i);
                        } else {
                            handleErrorInfo(left);
                        }


                    }
                });
            }
            if (right != null) {
                alertDialog.setPositiveButton(right.btnText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleErrorInfo(right);
                        // This is the only button that also calls onExtraClick. It does so only in
                        // the two-entry layout, after onErrorAction or handleMessage has run.
                        if(listener != null) {
                            listener.onExtraClick();
                        }
                    }
                });
            }

        } else if (controlList.size() == 3) {

            final CheckErrorInfo left = controlList.get(0);
            final CheckErrorInfo middle = controlList.get(1);
            final CheckErrorInfo right = controlList.get(2);

            if (left != null) {
                alertDialog.setNegativeButton(left.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (left.isUrl) {
                            Intent i = new Intent();
                            i.putExtra("url", left.btnLink);
                            i.setClass(activity, BrowserActivity.class);
                            activity.startActivity(i);
                        } else {
                            handleErrorInfo(left);
                        }
                    }
                });

            }
            if (middle != null) {
                // In the three-entry layout only the left button checks isUrl; the middle and
                // right buttons always go through handleErrorInfo.
                alertDialog.setMiddleButton(middle.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleErrorInfo(middle);
                    }
                });
            }
            if (right != null) {
                alertDialog.setPositiveButton(right.btnText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleErrorInfo(right);
                    }
                });
            }

        }


        return alertDialog;
    }

    /**
     * When a listener is set, it takes over completely: handleMessage is not called, so the
     * listener must handle FINISH and toast cases itself. A null info does nothing.
     */
    private void handleErrorInfo(CheckErrorInfo info) {

        if (info != null) {
            if(listener != null) {
                listener.onErrorAction(info);
            } else {
                handleMessage(info.btnLink);
            }
        }
    }

    public void handleMessage(String handleType) {

        // For example, "FINISH" notifies the cert activity with two nulls. "NONE", null or "" do
        // nothing. Any other text is shown as a toast exactly as it stands.
        if (!TextUtils.isEmpty(handleType) && !"NONE".equals(handleType)) {
            // For the FINISH case, the activity given to the constructor must be a
            // JDPayCertActivity, or the cast throws.
            if ("FINISH".equals(handleType)) {
                ((JDPayCertActivity) activity).onNotify(null, null);
            } else {
                MessageToast.makeText(handleType).show();
            }
        }

    }

    public void setListener(CheckErrorListener listener) {
        this.listener = listener;
    }

    public interface CheckErrorListener {
        /**
         * 弹框展示回调
         */
        void onShow();

        /**
         * 按钮点击处理
         *
         * @param checkErrorInfo
         */
        void onErrorAction(CheckErrorInfo checkErrorInfo);

        /**
         * 对话框关闭回调
         */
        void onDismiss();

        /**
         * 两个按钮时右侧按钮点击回调
         */
        void onExtraClick();
    }

}
