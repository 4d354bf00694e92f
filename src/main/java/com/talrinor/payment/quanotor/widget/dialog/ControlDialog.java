/*
 * Fills a PayAlertDialog from a ControlInfo and forwards show, dismiss and button taps to one
 * ControlDialogListener. The constructor installs the show and dismiss hooks once, and they read
 * mListener when the event happens, so setListener may be called after construction.
 * setControlInfo maps the first two controlList entries to the positive and negative buttons.
 * handleBtnLink dismisses the dialog and finishes the hosting activity for the two closing links.
 */
package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;

import java.util.List;

/**
 * Risk control dialog of the cashier: the ControlInfo's title and message with its first two
 * buttons. A tap on a button goes to the listener, which usually hands the button's link to
 * handleBtnLink.
 */
public class ControlDialog extends PayAlertDialog {

    private final Context mContext;
    /**
     * Stays null until setListener is called; every hook checks for null, so events without a
     * listener are dropped.
     */
    private ControlDialogListener mListener = null;

    public ControlDialog(Context context) {
        super(context);
        mContext = context;
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onShow();
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    public void setListener(ControlDialogListener listener) {
        mListener = listener;
    }

    /**
     * message, when not empty, is shown instead of controlInfo's own text.
     */
    public void setControlInfo(String message, ControlInfo controlInfo) {
        setTitleText(controlInfo.msgTitle);
        // TextUtils.isEmpty treats null and an empty string alike, so either one falls back to
        // msgContent.
        setMessage(!TextUtils.isEmpty(message) ? message : controlInfo.msgContent);
        List<CheckErrorInfo> buttons = controlInfo.controlList;
        // Without a controlList the dialog shows only the title and message.
        if (buttons == null) {
            return;
        }
        // Entries after the second are ignored, and a null entry leaves its button unset; with
        // three entries, the third never shows.
        if (buttons.size() > 0 && buttons.get(0) != null) {
            setPositiveButton(buttons.get(0).btnText, clickOf(buttons.get(0)));
        }
        if (buttons.size() > 1 && buttons.get(1) != null) {
            setNegativeButton(buttons.get(1).btnText, clickOf(buttons.get(1)));
        }
    }

    /**
     * The listener is looked up on each tap rather than captured here, so the one set last
     * receives info.
     */
    private View.OnClickListener clickOf(final CheckErrorInfo info) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onButtonClick(info);
                }
            }
        };
    }

    /**
     * Closing links close the cashier; any other link just leaves the user on the screen.
     */
    public void handleBtnLink(String btnLink) {
        // The dialog is dismissed for every link, whether or not it is a closing one.
        dismiss();
        // Only CLOSE_COUNTER and CLOSE_SDK finish anything, and only when the dialog was built
        // with an Activity context; any other context leaves the screen open.
        if ((ControlInfo.CLOSE_COUNTER.equals(btnLink) || ControlInfo.CLOSE_SDK.equals(btnLink))
                && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    public interface ControlDialogListener {
        void onShow();

        void onButtonClick(CheckErrorInfo checkErrorInfo);

        void onDismiss();
    }
}
