/*
 * Builds and shows simple input and confirm dialogs. A lazily created singleton tracks the input
 * dialog shown last, so showInputDialog closes the previous dialog before showing a new one. The
 * static factory methods can also be used without the singleton, in which case nothing tracks the
 * dialog they return.
 */
package com.weltetia.jdma.analytics.codeless.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class DialogHelper {
    private static DialogHelper instance;

    /**
     * The dialog shown last by showInputDialog, until it is dismissed.
     */
    private Dialog showing;

    /**
     * Synchronised on the class, so concurrent first calls create only one instance.
     */
    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Shows an input dialog built by createInputDialog, closing the one shown before.
     */
    public void showInputDialog(Context context, String title, String hintText, String defaultText, InputCallback yesCallback, InputCallback noCallback) {
        // Closing the previous dialog first keeps at most one tracked input dialog on screen.
        dismiss();
        showing = createInputDialog(context, title, hintText, defaultText, yesCallback, noCallback);
        showing.show();
    }

    public void dismiss() {
        // A dialog already closed by its own buttons is not dismissed again, but the reference is
        // still cleared.
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
        showing = null;
    }

    public static Dialog createInputDialog(final Context context, String title, String hintText, String defaultText, final InputCallback yesCallback, final InputCallback noCallback) {
        final EditText input = new EditText(context);
        input.setHint(hintText);
        input.setText(defaultText);
        return new AlertDialog.Builder(context).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The yes callback receives the typed text and runs before the keyboard is hidden
                // and the dialog closed; a null callback just closes it.
                if (yesCallback != null) {
                    yesCallback.onInput(dialog, input.getText().toString());
                }
                ViewHelper.hideKeyboard(context, input);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if (noCallback != null) {
                    // The no callback receives an empty string rather than the typed text.
                    noCallback.onInput(dialog, "");
                }
                ViewHelper.hideKeyboard(context, input);
                dialog.dismiss();
            }
        }).create();
    }

    public static Dialog createConfirmDialog(final Context context, String title,String message,DialogInterface.OnClickListener yesCallback) {
        // This EditText is never added to the dialog; it only serves as the view passed to
        // hideKeyboard when the dialog is cancelled.
        final EditText input=new EditText(context);
        input.setText(message);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setPositiveButton("确定",yesCallback)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.hideKeyboard(context,input);
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public interface InputCallback {
        void onInput(DialogInterface dialog, Object input);
    }
}
