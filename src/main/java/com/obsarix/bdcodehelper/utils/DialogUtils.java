/*
 * Static helpers that build dialogs with the project's DialogBuilder. Two of them show a title and
 * message dialog at once, with one positive button wired to the caller's listener. The third
 * builds, without showing, a non-cancelable dialog whose button opens the app's system settings
 * page through PermissionUtils.
 */
package com.obsarix.bdcodehelper.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obsarix.bdcodehelper.R;
import com.obsarix.bdcodehelper.view.dialog.DialogBuilder;

/**
 * 弹出框工具类
 */
public class DialogUtils {

    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener listener) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The button text comes from the dialog_positive string resource; showDialogWithButton
        // takes it from the caller instead.
        builder.setPositiveButton(context.getString(R.string.dialog_positive), listener);
        builder.create().show();
    }

    public static void showDialogWithButton(Context context, String title, String message,
                                            DialogInterface.OnClickListener listener, String positiveText) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.create().show();
    }

    /**
     * 弹出去设置权限的提示框
     *
     * @param context 当前page上下文
     * @param message 提示语
     * @return Dialog
     */
    public static Dialog showSettingsDialog(final Context context, String message) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cast requires the context passed in to be an Activity; any other Context
                // type throws ClassCastException when the button is tapped.
                PermissionUtils.openAppSettings((Activity) context);
                dialog.dismiss();
            }
        });
        // The caller must call show() on the returned dialog.
        return builder.create();
    }

}
