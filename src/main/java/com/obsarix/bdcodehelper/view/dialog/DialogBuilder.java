/*
 * AlertDialog.Builder with no changes; all building and showing comes from the system builder.
 */
package com.obsarix.bdcodehelper.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 通用弹出框构建器: a system alert dialog with a title, a message and up to two buttons.
 */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}
