/*
 * Month-and-year picker shown as a dialog at the bottom of the screen. The dialog is built on the
 * first show and then reused, so its year range is fixed from that moment. Tapping, clicking or
 * focusing a bound edit all lead to show, which ignores repeat calls while the dialog is visible.
 * The OK button asks the listener whether to refuse the date before reporting it and closing;
 * Cancel and back go through the cancel listener.
 */
package com.jd.pay.quanotor.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.jd.lib.jdpaycode.R;

import java.util.Calendar;

/**
 * Bottom picker for a card's valid thru month and year. Bound to an edit, it opens when the edit
 * is tapped or focused; the listener gets the date picked, and may refuse a date.
 */
public class ValidDatePicker {

    /**
     * Number of years after the current one that are offered: if this year is Y, the year wheel
     * runs from Y to Y + 20, which is 21 values.
     */
    private static final int YEARS = 20;

    private final Context mContext;
    private final OnDatePickListener mListener;
    private Dialog mDialog = null;
    private NumberPicker mMonthPicker = null;
    private NumberPicker mYearPicker = null;

    public ValidDatePicker(Context context, OnDatePickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Opens the picker from edit, which gets no keyboard of its own.
     */
    public void bindEdit(final EditText edit) {
        if (edit == null) {
            return;
        }
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On lift, focus is requested first. The focus listener then calls show, and the
                // show call below returns at once because the dialog is already visible.
                if (event.getAction() == MotionEvent.ACTION_UP && edit.isEnabled()) {
                    edit.requestFocus();
                    show();
                }
                // Returning true consumes every touch, so the edit's own touch handling, including
                // bringing up the keyboard, does not run.
                return true;
            }
        });
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show();
                }
            }
        });
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // build runs only once; later shows reuse the same dialog and pickers, keeping the last
        // selected values.
        if (mDialog == null) {
            build();
        }
        mDialog.show();
        // onShow is called on each real show, but not when show returns early.
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    private void build() {
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.jdpay_common_date_picker);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        mMonthPicker = (NumberPicker) mDialog.findViewById(R.id.month);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 range of the month wheel; in
        // March the wheel starts at 3.
        mMonthPicker.setValue(Calendar.getInstance().get(Calendar.MONTH) + 1);
        mYearPicker = (NumberPicker) mDialog.findViewById(R.id.year);
        mYearPicker.setMinValue(thisYear);
        mYearPicker.setMaxValue(thisYear + YEARS);
        mYearPicker.setValue(thisYear);
        mDialog.findViewById(R.id.jdpay_date_picker_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = mYearPicker.getValue();
                int month = mMonthPicker.getValue();
                // A true answer from onDateChanged returns before onDatePicked and dismiss,
                // leaving the dialog open so another date can be chosen.
                if (mListener != null && mListener.onDateChanged(year, month)) {
                    return;
                }
                if (mListener != null) {
                    mListener.onDatePicked(year, month);
                }
                // Dismissing here triggers onDismiss but not onCancel, so listeners can tell OK
                // apart from cancel.
                mDialog.dismiss();
            }
        });
        mDialog.findViewById(R.id.jdpay_date_picker_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel calls the cancel listener and then dismisses, so onCancel is followed by
                // onDismiss.
                mDialog.cancel();
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
        if (mListener != null) {
            // onInit comes last, after all views and listeners are set, so the listener can adjust
            // the pickers before the first show.
            mListener.onInit(this);
        }
    }

    public interface OnDatePickListener {

        /** The picker's views were built. */
        void onInit(ValidDatePicker picker);

        void onShow();

        /**
         * Asked before a date is taken; true refuses it and keeps the picker open.
         */
        boolean onDateChanged(int year, int month);

        /** year is four digits, month 1 to 12. */
        void onDatePicked(int year, int month);

        void onCancel();

        void onDismiss();
    }
}
