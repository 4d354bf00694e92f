/*
 * Android fragment for the SMS check-code step of card binding, shown in a full-screen or
 * half-screen layout. onCreateView inflates the layout that the presenter's isFullView selects,
 * binds the secure number keyboard to the code field and starts the countdown. onResume calls
 * presenter.start(), which calls initViews, the setters and then bindListeners, so the views found
 * in initViews stay null until the first resume. Because this runs on every resume, views are
 * looked up and listeners registered again each time. User actions go to the presenter, and back
 * or cancel is handled in isCancelable.
 */
package com.selroza.bindcard.ui.presenter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.jd.pay.quanotor.core.ui.SmsCodeMonitor;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.payloading.SmallCircleView;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.CPTextView;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.edit.CPEdit;
import com.jd.pay.quanotor.widget.image.CPImageView;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.entity.CheckErrorInfo;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.bindcard.widget.dialog.ControlDialogController;
import com.selroza.bindcard.widget.dialog.LoadingDialog;
import com.branorio.common.bury.autobury.JDPayBury;

import java.util.Observable;
import java.util.Observer;

public class SmsFragment extends BaseFragment implements SmsContract.View2 {

    /**
     * Secure keyboard registered on the check-code edit in NUMBER mode. Its finish key triggers
     * the submit button.
     */
    protected CPSecurityKeyBoard keyboard;
    CPImageView logoImage;
    protected View inputView;
    private JDPayScrollView scrollView;
    private LinearLayout fullLayout;

    private TextView amountText;
    private CPTextView shouldPayText;

    private CPTextView shouldPayDescText;
    private SmallCircleView loadingView;
    private TextView payText;

    protected CPSmsCheckCode checkCodeView = null;
    protected CPButton submitButton = null;

    private CPTitleBar titleBar = null;
    private TextView noReceiveText;
    private TextView targetDesText = null;
    /**
     * Set through setPresenter, which SmsPresenter's constructor calls. Only onResume and
     * onCreateView check it for null; the click listeners and dialogs use it directly.
     */
    private SmsContract.Presenter presenter;
    private ViewGroup rootView;
    private com.jd.pay.quanotor.util.payloading.listener.LoadingListener loadingHelper;

    public static SmsFragment newInstance() {
        return new SmsFragment();
    }
    /**
     * presenter.start() runs before super.onResume(), so view setup happens on every resume once
     * the session holds a bind result.
     */
    @Override
    public void onResume() {
        if (presenter != null) {
            presenter.start();
        }

        super.onResume();
    }

    /**
     * Handler on the creating thread's looper. A message with what == 1000 closes the current
     * LoadingDialog; dismissLoadingDelayed sends that message.
     */
    private Handler dismissHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                LoadingDialog.dismissCurrent();
            }
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A presenter that is missing or not in full view gives the half-screen layout, so
        // setPresenter must run before the view is created for full screen to be used.
        if (presenter != null && presenter.isFullView()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_common_sms_fragment, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.jdpay_common_sms_half_fragment, container, false);
        }
        checkCodeView = (CPSmsCheckCode) rootView.findViewById(R.id.cp_checkcode_sms);
        keyboard = (CPSecurityKeyBoard) rootView.findViewById(R.id.security_keyboard);
        // The keyboard is initialised with the activity before registerEdit binds it to the code
        // field.
        keyboard.init(this.activity);
        // The hint and key text start empty. setCheckCodeHint later fills the hint from the page
        // title.
        checkCodeView.getCheckCodeEdit().setHint("");
        checkCodeView.getCheckCodeEdit().setKeyText("");
        keyboard.registerEdit(checkCodeView.getEdit(), KeyboardKind.Type.NUMBER);
        checkCodeView.getEdit().requestFocus();
        // Starts the resend countdown as soon as the view is created, before the presenter has run
        // start().
        resetCheckCodeView();


        JDPayBury.onEvent("4E03");
        JDPayBury.onEvent("4E");
        return rootView;
    }

    @Override
    public void showMessage(String msg) {
        checkCodeView.setMessage(msg);
        checkCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews(boolean fullView) {
        loadingView = (SmallCircleView) rootView.findViewById(R.id.jdpay_cardinfo_img_pay);
        loadingView.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.jdpay_shield_white_icon));
        payText = (TextView) rootView.findViewById(R.id.jdpay_cardinfo_txt_pay);
        noReceiveText = (TextView) rootView.findViewById(R.id.jdpay_can_not_receive_sms_code);
        logoImage = (CPImageView) rootView.findViewById(R.id.jdpay_bottom_logo_imageview);
        if (fullView) {
            targetDesText = (TextView) rootView.findViewById(R.id.payment_target_des);
            titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_full_title);

            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);

            amountText = (TextView) rootView.findViewById(R.id.jdpay_txt_pay_amount);
            targetDesText.setVisibility(View.GONE);
            scrollView = (JDPayScrollView) rootView.findViewById(R.id.jdpay_counter_full_sms_scrollview);
            fullLayout = (LinearLayout) rootView.findViewById(R.id.jdpay_full_layout);
            // Registers the scroll view with the activity, which uses it in scrollToView when the
            // edit asks its parent to scroll.
            activity.setScrollView(scrollView);
            inputView = rootView.findViewById(R.id.jdpay_paysms_full_input_view);
            shouldPayText = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldpay);
            shouldPayDescText = (CPTextView) rootView.findViewById(R.id.txt_sms_shouldPayDesc);
            shouldPayDescText.setVisibility(View.VISIBLE);
            shouldPayDescText.setText(R.string.jdpay_free_check_txt_sms);
        } else {

            titleBar = (CPTitleBar) rootView.findViewById(R.id.jdpay_sms_half_title);
            titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
            titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
            titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);

            inputView = rootView.findViewById(R.id.jdpay_paysms_half_input_view);

        }
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.counter_mobile_paypwd_verify));

        activity.setTitleBar(titleBar);
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((JDPayBindCardActivity)activity).onBackPressed();
                JDPayBury.onEvent("4E01");
            }
        });
        submitButton = (CPButton) rootView.findViewById(R.id.jdpay_sms_sure_btn);
        submitButton.setAutoPerformClick(false);
        submitButton.observer(checkCodeView.getCheckCodeEdit());
        // The keyboard's finish key acts like a tap on submit, but only while the button is
        // enabled.
        keyboard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {

            @Override
            public void onFinish() {
                if (submitButton != null && submitButton.isEnabled()) {
                    submitButton.performClick();
                }
            }
        });

        SmsCodeMonitor.getInstance().register(activity);

        // Auto-fills the code from the SMS monitor. Null updates are ignored, and the argument is
        // cast to String, so any other type throws ClassCastException.
        SmsCodeMonitor.getInstance().setObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg != null && checkCodeView != null) {
                    checkCodeView.setCheckCode((String) arg);
                }
            }
        });

        // When the code edit asks its parent to scroll, the activity scrolls to the submit button
        // so the button stays in view.
        checkCodeView.getCheckCodeEdit().setParentScrollProcessor(new CPEdit.ParentScrollProcessor() {
            @Override
            public void process() {
                activity.scrollToView(submitButton);
            }
        });

        // only the full-screen layout has these views
        if (fullLayout != null) {
            // Tapping the empty area of the full layout hides the keyboard if it is showing.
            fullLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (keyboard != null && keyboard.isShown()) {
                        keyboard.hide();
                    }
                }
            });
        }

        if (scrollView != null) {
            scrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {
                @Override
                public void onScroll(int scrollView) {

                }
            });
        }
    }

    @Override
    public void setAmount(String amount) {
        if (amountText != null) {
            amountText.setText(amount);
        }
    }
    @Override
    public void setPayDesc(String desc) {
        // Makes the description visible. There is no null check, so this is for full mode only.
        targetDesText.setText(desc);
        targetDesText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setShouldPay(String shouldMoneyText) {
        // A null or empty value hides the original-price text. Otherwise it is shown struck
        // through; setFlags replaces the paint's flags with STRIKE_THRU_TEXT_FLAG alone rather
        // than adding to them.
        if (!TextUtils.isEmpty(shouldMoneyText)) {
            shouldPayText.setVisibility(View.VISIBLE);
            shouldPayText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shouldPayText.setText(shouldMoneyText);
        } else {
            shouldPayText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDiscountDesc(String discountDesc) {

    }

    @Override
    public void setLogoUrl(String url) {
        logoImage.setImageUrl(url);
    }

    @Override
    public void bindListeners() {
        // Binds clicks: check-code view to presenter.onResume, submit button to presenter.onPause,
        // and the can't-receive text to presenter.showRebindDialog. It must run after initViews,
        // because loadingView is found there.
        setCheckCodeClickListener(onRebindClick);
        setSubmitClickListener(onHelpClick);
        setNotReceiveClickListener(onCancelClick);

        loadingView.setCircleListner(new com.jd.pay.quanotor.util.payloading.listener.CircleListener() {

            @Override
            public void onCircleComplete() {
                // On circle completion, reports finished loading to loadingHelper if one is set.
                if (loadingHelper != null) {
                    loadingHelper.onLoadingFinish(true);
                }
            }
        });
    }

    @Override
    public String getStringById(int resId) {
        return activity.getString(resId);
    }

    @Override
    public CPActivity getPayActivity() {
        return getCPActivity();
    }
    @Override
    public BaseFragment getPayFragment() {
        return this;
    }

    @Override
    public void clearCheckCode() {
        checkCodeView.setCheckCode("");
    }

    @Override
    public void startCountdown() {
        // An OutOfMemoryError is swallowed so that a failed countdown start does not crash the
        // screen; the countdown simply does not run.
        try {
            checkCodeView.startCountDown();
        } catch (OutOfMemoryError oome) {
            //out of memory
        }
    }

    @Override
    public void stopCountdown() {
        try {
            checkCodeView.stopCountDown();
        } catch (OutOfMemoryError oome) {
            //out of memory
        }
    }

    @Override
    public void hideKeyboard() {
        keyboard.hide();
    }

    @Override
    public boolean isKeyboardShown() {
        // Null-safe, unlike hideKeyboard, which assumes onCreateView has already set keyboard.
        return keyboard != null && keyboard.isShown();
    }

    @Override
    public void dismissLoadingDelayed() {
        // Two steps: after 1000 ms the runnable sends message 1000 to the same handler, whose
        // handleMessage dismisses the loading dialog.
        dismissHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1000;
                dismissHandler.sendMessage(msg);
            }
        }, 1000);
    }

    @Override
    public void disableSubmit() {
        if (submitButton != null) {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void enableSubmit() {
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void setCheckCodeHint(String titleName) {
        // Setting the hint also clears the key text, as onCreateView does.
        checkCodeView.getCheckCodeEdit().setHint(titleName);
        checkCodeView.getCheckCodeEdit().setKeyText("");
    }

    public void setSubmitClickListener(View.OnClickListener onHelpClick) {
        if (submitButton != null) {
            submitButton.setOnClickListener(onHelpClick);
        }
    }

    public void setNotReceiveClickListener(View.OnClickListener onCancelClick) {
        if (noReceiveText != null) {
            noReceiveText.setOnClickListener(onCancelClick);
        }
    }

    public void setCheckCodeClickListener(View.OnClickListener onRebindClick) {
        if (checkCodeView != null) {
            checkCodeView.setOnClickListener(onRebindClick);
        }
    }

    /**
     * Runs from onCreateView; the null check covers a call made before the view exists.
     */
    public void resetCheckCodeView() {
        try {
            if (checkCodeView != null) checkCodeView.startCountDown();
        } catch (OutOfMemoryError oome) {
            //out of memory
        }
    }

    @Override
    public String getCheckCode() {
        return checkCodeView.getCheckCode();
    }

    @Override
    public void setPresenter(SmsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * These BaseView methods delegate to the base fragment's progress and attachment handling.
     */
    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public boolean showLoading(String msg) {
        return showProgress(msg);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    /**
     * Both branches return true. On the last fragment it shows a confirmation dialog; otherwise it
     * removes this fragment and pops the back stack right away, returning to the previous step.
     */
    @Override
    protected boolean isCancelable() {
        JDPayBury.onEvent("4E01");
        if (activity.isLastFragment()) {
            return showCancelDialog();
        } else {
            activity.getSupportFragmentManager().beginTransaction().remove(SmsFragment.this).commit();
            activity.getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. The positive button only
     * closes the dialog and stays on this screen; the negative button calls presenter.cancelPay,
     * which ends the payment as cancelled.
     */
    public boolean showCancelDialog() {
        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setTitleText(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_title));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_sure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(getResources().getString(R.string.jdpay_pay_combination_by_cancel_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelPay();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * With a null ControlInfo or an empty control list, only a toast shows. Otherwise the activity
     * shows a ControlDialogController, and its error action forwards the same controlInfo plus the
     * chosen CheckErrorInfo to presenter.onButtonClick.
     */
    @Override
    public void showControlDialog(String message, final ControlInfo controlInfo) {
        if (controlInfo == null || ListUtil.isEmpty(controlInfo.controlList)) {
            MessageToast.makeText(message).show();
            return;
        }

        ControlDialogController controlDialog = new ControlDialogController(activity);
        ControlDialogController.ControlListener listener = new ControlDialogController.ControlListener() {
            @Override
            public void onPrepare() {

            }
            @Override
            public void onDismiss() {

            }

            @Override
            public void onErrorAction(final CheckErrorInfo checkErrorInfo) {
                presenter.onButtonClick(controlInfo, checkErrorInfo);
            }
        };
        controlDialog.setListener(listener);
        ((JDPayBindCardActivity)activity).showControlDialog(message, controlInfo, controlDialog);
    }



    private String checkCode = "";
    private Message pendingMessage = new Message();
    private boolean checkPending = true;
    private Handler codeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every what value takes the same path: the first message while checkPending is true
            // sends checkCode to presenter.onMessage and clears the flag, so later messages are
            // ignored.
            switch (msg.what) {
                case 1:
                    if (checkPending) {
                        presenter.onMessage(checkCode);
                        checkPending = false;
                    }
                    break;
                case 2:
                    if (checkPending) {
                        presenter.onMessage(checkCode);
                        checkPending = false;
                    }
                    break;
                default:
                    if (checkPending) {
                        presenter.onMessage(checkCode);
                        checkPending = false;
                    }
                    break;
            }
        }

    };

    /**
     * Bound to the check-code view in bindListeners.
     */
    private View.OnClickListener onRebindClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            presenter.onResume();
            JDPayBury.onEvent("4E04");
        }
    };

    /**
     * Bound to the submit button in bindListeners.
     */
    private View.OnClickListener onHelpClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            presenter.onPause();
            JDPayBury.onEvent("4E05");
        }
    };

    /**
     * Bound to the can't-receive text in bindListeners.
     */
    private View.OnClickListener onCancelClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            presenter.showRebindDialog();
            JDPayBury.onEvent("4E02");
        }
    };

    @Override
    public void hideLoadingView() {
        // Assumes initViews has already run, because loadingView is assigned there.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setPayText(String text) {
        // Empty or null text keeps whatever text is already shown.
        if (!TextUtils.isEmpty(text)) {
            payText.setText(text);
        }
    }
}
