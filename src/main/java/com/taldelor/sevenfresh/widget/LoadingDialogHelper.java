/*
 * Builds two kinds of dialog: a plain loading dialog shown from widget_custom_loading, and alert
 * dialogs assembled through DialogBuilder. Builder setters write into the AlertParams held by an
 * AlertController. create() has that controller build a TimedDialog, inflate the alert layout and
 * apply the params to the title, icon, message and buttons before setting the content view. Button
 * clicks come back to the controller, which forwards them to the stored listeners with the dialog,
 * and dismissal passes through DismissListener. TimedDialog can hold a dismiss back until
 * delayMillis after show has passed.
 */
package com.taldelor.sevenfresh.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.MainThread;

public class LoadingDialogHelper {

    /**
     * Each builder owns a new AlertController, so settings never carry over from one builder to
     * another.
     */
    public static DialogBuilder createBuilder(Context context) {
        return new DialogBuilder(context);
    }

    public static Dialog createLoadingDialog(Context context) {
        return createDialog(context, true);
    }

    /**
     * The loading dialog uses ProgressDialogStyle. The cancelable argument governs the back key
     * only, because touches outside the dialog never cancel it.
     */
    public static Dialog createDialog(Context context, boolean cancelable) {
        Dialog loadingDialog = new Dialog(context, R.style.ProgressDialogStyle);

        loadingDialog.setContentView(R.layout.widget_custom_loading);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(false);

        return loadingDialog;
    }

    /**
     * Everything the builder collects, read by AlertController.apply and by TimedDialog. A value
     * of 0 in a colour or resource field and null or empty text mean "not set", and the matching
     * element keeps its layout default or is hidden.
     */
    private static class AlertParams {
        int themeResId;

        CharSequence title;
        /**
         * Defaults to true, which gives a centred 13dip title; false gives a left-aligned 15dip
         * title.
         */
        boolean titleCentered = true;

        String positiveText;
        String negativeText;
        String doneText;

        /**
         * A value of 0 means "keep the layout colour", so a fully transparent 0x00000000 cannot be
         * chosen through these fields.
         */
        int positiveTextColor;
        int negativeTextColor;
        int doneTextColor;

        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnClickListener doneListener;

        int iconResId;
        int messageIconRes;

        /**
         * Defaults to true and is copied to Dialog.setCancelable in apply.
         */
        boolean cancelable = true;
        String message;
        boolean messageCentered;
        boolean flagOne = true;
        boolean flagTwo = true;
        boolean flagThree = true;
        boolean loading;
        /**
         * Milliseconds the dialog must stay visible after show() before a dismiss takes effect; 0
         * dismisses at once.
         */
        int delayMillis;

        DialogInterface.OnDismissListener dismissListener;
        /**
         * When true and divider is set, DismissListener hides divider after the dialog closes.
         */
        boolean hideDividerOnDismiss = false;
    }

    public final static class DialogBuilder {
        private Context context;

        private AlertController controller;
        private AlertParams params;

        DialogBuilder(Context context) {
            this.context = context;

            // The controller starts with the dialog_loading theme; setTheme replaces it before
            // create().
            controller = new AlertController(context, R.style.dialog_loading);
            // The builder and the controller share this one params object, so every setter is
            // visible to the controller when it builds.
            params = controller.params;
        }

        public DialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public DialogBuilder setTitle(int titleResId) {
            return setTitle(context.getString(titleResId));
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(resId), listener);
        }

        /**
         * A colour of 0 is ignored and the colour set earlier is kept; otherwise it is stored
         * before the text and listener are set.
         */
        public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener, int positiveTextColor) {
            if (positiveTextColor != 0) {
                params.positiveTextColor = positiveTextColor;
            }
            return setPositiveButton(context.getString(resId), listener);
        }


        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }


        public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(resId), listener);
        }

        public DialogBuilder setTheme(int themeResId) {
            params.themeResId = themeResId;
            return this;
        }

        public DialogBuilder setDoneButton(String text, DialogInterface.OnClickListener doneListener) {
            params.doneText = text;
            params.doneListener = doneListener;
            return this;
        }

        public DialogBuilder setDoneButton(int resId, DialogInterface.OnClickListener doneListener) {
            return setDoneButton(context.getString(resId), doneListener);
        }

        /**
         * As with the positive button, a colour of 0 leaves doneTextColor unchanged.
         */
        public DialogBuilder setDoneButton(int resId, DialogInterface.OnClickListener doneListener, int doneTextColor) {
            if (doneTextColor != 0) {
                params.doneTextColor = doneTextColor;
            }
            return setDoneButton(resId, doneListener);
        }

        public DialogBuilder setMessage(String message) {
            params.message = message;
            return this;
        }

        public DialogBuilder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        /**
         * Centres the message text; by default it keeps the layout's alignment.
         */
        public DialogBuilder setMessageCenter(boolean centered) {
            params.messageCentered = centered;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setTitleCentered(boolean centered) {
            params.titleCentered = centered;
            return this;
        }

        /**
         * Reads the params as they are at this moment. Calling it again builds a new dialog, and
         * the controller then refers to that newest one.
         */
        public TimedDialog create() {
            return controller.build();
        }
    }

    /**
     * Dialog that keeps a back-reference to its controller to read delayMillis when shown and
     * dismissed.
     */
    public static class TimedDialog extends Dialog {
        private AlertController controller;
        /**
         * Earliest uptime, in milliseconds, at which a delayed dismiss may run; set each time the
         * dialog is shown.
         */
        private long showTime;
        private Context context;
        private boolean enterKeyAllowed;

        public TimedDialog(Context context, int themeResId, AlertController controller) {
            super(context, themeResId);
            this.context = context;
            this.controller = controller;
            // On API 19 and below the window is forced to wrap its content in both directions.
            // Fetching the decor view first makes sure the window decor exists
            // before the layout is set.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView();
                getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void show() {
            super.show();
            // The time is taken after super.show() so the delay counts from when the window is
            // shown.
            showTime = SystemClock.uptimeMillis() + controller.params.delayMillis;
        }

        private long remainingTime() {
            // Can be negative once the minimum time has passed; Handler.postDelayed treats a
            // negative delay as 0, so the dismiss then runs as soon as possible.
            return showTime - SystemClock.uptimeMillis();
        }

        @Override
        public void dismiss() {
            // A delayed dismiss waits for whatever remains of the minimum visible time. For
            // example, with delayMillis 500 and dismiss called 200 ms after show, it runs 300 ms
            // later on the main thread.
            if (controller.params.delayMillis == 0) {
                //execute now
                super.dismiss();
            } else {
                //delay
                MainThread.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissNow();
                    }
                }, remainingTime());
            }
        }

        private void dismissNow() {
            // Calls Dialog.dismiss directly so the delayed path does not go back through the
            // overridden dismiss and schedule another delay.
            super.dismiss();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Enter key events are consumed here unless enterKeyAllowed is true, so they never
            // reach the dialog's views.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && !enterKeyAllowed) {
                return true;
            }
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Turns AlertParams into views. build() creates the TimedDialog, inflates the layout and runs
     * apply(). The controller also serves as the click listener for all three buttons, so onClick
     * can route each click by view id.
     */
    private static class AlertController implements View.OnClickListener {
        Context context;

        AlertParams params;

        TextView titleView;
        TextView messageView;
        ImageView iconView;

        Button positiveButton;
        Button negativeButton;
        Button doneButton;
        View placeholderView;
        View divider;

        /**
         * The dialog built most recently; passed to the button listeners as their DialogInterface.
         */
        TimedDialog dialog;

        public AlertController(Context context, int themeResId) {
            this.context = context;

            this.params = new AlertParams();
            this.params.themeResId = themeResId;
        }

        public TimedDialog build() {
            dialog = new TimedDialog(context, params.themeResId, this);
            View view = inflateView();
            apply(dialog, view);
            return dialog;
        }

        private View inflateView() {
            //loading
            if (params.loading) {
                View view = LayoutInflater.from(context).inflate(R.layout.widget_custom_loading, null);
            } else { //standard
                View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
            }

            // The view returned and used is inflated from widget_dialog_alert.
            return LayoutInflater.from(context).inflate(R.layout.widget_dialog_alert, null);
        }

        /**
         * Every section looks up its view by id and hides it when no value was given.
         * setContentView comes last, after the views have been filled in.
         */
        public void apply(Dialog dialog, View rootView) {
            //title
            if (params.title != null) {
                titleView = (TextView) rootView.findViewById(R.id.tv_title);
                if (titleView != null) {
                    titleView.setText(params.title);
                    // Centred titles are drawn at 13dip and left-aligned ones at 15dip.
                    if (params.titleCentered) {
                        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 13);
                    } else {
                        titleView.setGravity(Gravity.LEFT);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 15);
                    }
                }
            } else {
                titleView = (TextView) rootView.findViewById(R.id.tv_title);
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
            }

            //icon
            if (params.iconResId != 0) {
                iconView = (ImageView) rootView.findViewById(R.id.iv_dialog_title);
                LinearLayout.LayoutParams param;
                int width = DeviceUtils.dpToPx(context, 24f);
                int height = DeviceUtils.dpToPx(context, 24f);
                // The icon is 24dp square, or 35dp when a title is shown as well.
                if (params.title != null) {
                    width = DeviceUtils.dpToPx(context, 35f);
                    height = DeviceUtils.dpToPx(context, 35f);
                }
                param = new LinearLayout.LayoutParams(width, height);
                if (iconView != null) {
                    iconView.setLayoutParams(param);
                    iconView.setBackgroundResource(params.iconResId);
                }
            } else {
                iconView = (ImageView) rootView.findViewById(R.id.iv_dialog_title);
                iconView.setVisibility(View.GONE);
            }

            //message
            if (params.message != null) {
                messageView = (TextView) rootView.findViewById(R.id.tv_message);
                if (messageView != null) {
                    messageView.setText(params.message);
                    messageView.setVisibility(View.VISIBLE);
                    if (params.messageCentered) {
                        messageView.setGravity(Gravity.CENTER);
                    }
                    //message appendix
                    if (params.messageIconRes != 0) {
                        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, params.messageIconRes);
                    }
                }
            } else {
                messageView = (TextView) rootView.findViewById(R.id.tv_message);
                if (messageView != null) {
                    messageView.setVisibility(View.GONE);
                }
            }
            //action buttons
            if (!params.loading) {
                negativeButton = (Button) rootView.findViewById(R.id.btn_negative);
                positiveButton = (Button) rootView.findViewById(R.id.btn_positive);
                placeholderView = rootView.findViewById(R.id.view_dialog_portant);
                doneButton = (Button) rootView.findViewById(R.id.btn_done);
                negativeButton.setOnClickListener(this);
                positiveButton.setOnClickListener(this);
                doneButton.setOnClickListener(this);
                // A done button takes priority: when doneText is set, only the done button is made
                // visible, the placeholder is hidden, and the negative and positive settings are
                // ignored.
                if (!TextUtils.isEmpty(params.doneText)) {
                    doneButton.setText(params.doneText);
                    doneButton.setVisibility(View.VISIBLE);
                    placeholderView.setVisibility(View.GONE);
                    if (params.doneTextColor != 0) {
                        doneButton.setTextColor(params.doneTextColor);
                    }
                } else {
                    if (!TextUtils.isEmpty(params.negativeText)) {
                        negativeButton.setText(params.negativeText);
                        negativeButton.setVisibility(View.VISIBLE);
                        if (params.negativeTextColor != 0) {
                            negativeButton.setTextColor(params.negativeTextColor);
                        }
                    }
                    // A custom positive colour also makes the positive button bold.
                    if (!TextUtils.isEmpty(params.positiveText)) {
                        positiveButton.setText(params.positiveText);
                        positiveButton.setVisibility(View.VISIBLE);
                        if (params.positiveTextColor != 0) {
                            positiveButton.setTextColor(params.positiveTextColor);
                            positiveButton.setTypeface(null, Typeface.BOLD);
                        }
                    }
                    // The placeholder between the buttons is shown only when both the negative and
                    // the positive buttons have text.
                    if (!TextUtils.isEmpty(params.positiveText) && !TextUtils.isEmpty(params.negativeText)) {
                        placeholderView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Wrapping the dismiss listener lets the controller run its own handling after any
            // user listener.
            dialog.setOnDismissListener(new DismissListener(this));
            dialog.setCancelable(params.cancelable);
            // Touches outside the dialog never cancel it, whatever cancelable is set to.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(rootView);
        }

        /**
         * Each button passes the dialog and a fixed code to its listener: positive 3, negative 2,
         * done 1. Buttons without a listener do nothing, and the dialog is not dismissed here.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_positive:
                    if (params.positiveListener != null) {
                        params.positiveListener.onClick(dialog, 3);
                    }
                    break;
                case R.id.btn_negative:
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(dialog, 2);
                    }
                    break;
                case R.id.btn_done:
                    if (params.doneListener != null) {
                        params.doneListener.onClick(dialog, 1);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Holds the controller so the user's dismiss listener and the divider setting are read when
     * the dialog closes, not when it is built.
     */
    private static class DismissListener implements DialogInterface.OnDismissListener {

        private AlertController controller;

        public DismissListener(AlertController controller) {
            this.controller = controller;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (controller.params.dismissListener != null) {
                controller.params.dismissListener.onDismiss(dialog);
            }
            // The divider is hidden only when hideDividerOnDismiss is true and a divider view has
            // been assigned; otherwise the listener does nothing more.
            if (controller.params.hideDividerOnDismiss && controller.divider != null) {
                controller.divider.setVisibility(View.GONE);

            }
        }
    }
}
