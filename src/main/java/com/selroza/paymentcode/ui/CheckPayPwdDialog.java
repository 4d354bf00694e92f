/*
 * Shows a password-entry screen as a dialog over a PaymentCodeActivity, taking the payment
 * password through a secure keyboard and sending it for remote checking. The isPaymentVerify flag
 * picks one of two flows: the open flow sends the typed text to verifyPassword, and the payment
 * flow encrypts it and sends it with the sequence id and pay-way type of an earlier PayResultData
 * to verifyPay. Submission can start from three places: the input reporting it is finished, the
 * next button, or the keyboard's finish key, which clicks that button. A plain success notifies
 * the callback and closes the dialog, while server control data is shown in alert dialogs. Each
 * request's finish step hides the progress view and clears the input.
 */
package com.selroza.paymentcode.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.util.crypto.EncryptTool;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.BaseDialog;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.input.CPMobilePwdInput;
import com.jd.pay.quanotor.widget.input.CPXPasswordInput;
import com.jd.pay.quanotor.widget.scrollview.JDPayScrollView;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.paymentcode.browser.BrowserActivity;
import com.selroza.paymentcode.request.PaymentCodeRequest;
import com.selroza.bindcard.entity.ControlInfo;
import com.selroza.paymentcode.entity.PayIndexControl;
import com.selroza.paymentcode.entity.PayResultData;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.module.ModuleData;
import com.selroza.paymentcode.module.ModuleNavigator;
import com.selroza.paymentcode.protocol.PayCodeProtocol;
import com.selroza.paymentcode.protocol.VerifyPayParam;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.TypedResultHandler;

public class CheckPayPwdDialog extends BaseDialog {

    private Context context = null;
    private String pageCode;
    /**
     * Supplies pageCode for the forgot-password navigation and the optional title and tip shown in
     * initViews.
     */
    private PayCodeArgs args;
    private PayResultCallback callback;
    /**
     * Read only in the payment flow, where its paySequenseId and payWayType are copied into the
     * request, so it must be non-null whenever isPaymentVerify is true.
     */
    private PayResultData payResult;
    /**
     * True selects the payment check (verifyPay); false selects the password check for opening the
     * payment code (verifyPassword).
     */
    private boolean isPaymentVerify;

    private JDPayScrollView scrollView;

    private LinearLayout fullLayout;
    private CPMobilePwdInput pwdInput = null;
    private CPXPasswordInput xPwdInput = null;
    private CPButton nextButton;

    private TextView forgetText = null;

    private CPTitleBar titleBar = null;
    private TextView tipText;
    private CPSecurityKeyBoard keyBoard;

    /**
     * Both jump fields are written by showControlDialog from the second control entry and read
     * later when its positive button is clicked, so a newer control dialog replaces the target of
     * any earlier one.
     */
    private String jumpUrl;
    private boolean jumpIsUrl = false;
    private PaymentCodeActivity activity = null;

    /**
     * The context is cast to PaymentCodeActivity, so passing any other Context throws
     * ClassCastException here, and args must be non-null because pageCode is read from it at once.
     */
    public CheckPayPwdDialog(Context context, PayCodeArgs args, PayResultData payResult, int themeResId, PayResultCallback callback, boolean isPaymentVerify) {
        super(context, themeResId);
        this.context = context;
        this.activity = (PaymentCodeActivity) context;
        this.pageCode = args.pageCode;
        this.args = args;
        this.callback = callback;
        this.isPaymentVerify = isPaymentVerify;
        this.payResult = payResult;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdpay_paycode_checkpaypwd_fragment;
    }

    @Override
    protected void initViews() {
        scrollView = (JDPayScrollView) findViewById(R.id.jdpay_name_scrollview);
        this.fullLayout = (LinearLayout) findViewById(R.id.jdpay_full_layout);
        titleBar = (CPTitleBar) findViewById(R.id.bar_title);
        // The back icon is set with an empty URL, so it relies on the local back drawable given as
        // the second argument.
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        // The layout behind shows through the transparent title bar.
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        // Any exception while setting the title or the back handler is caught and ignored, so the
        // rest of initViews still runs.
        try {
            /*那就显示配置的文案*/
            if (!TextUtils.isEmpty(args.title)) {
                titleBar.getTitleTxt().setText(args.title);
            } else {
                titleBar.getTitleTxt().setText(context.getString(R.string.counter_mobile_paypwd_check));
            }
            // Pressing back only reports failure to the activity and records event 1B02; it does
            // not dismiss the dialog itself.
            titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        activity.failPay();
                        JDPayBury.onEvent("1B02");
                }
            });
        } catch (Exception e) {
        }

        tipText = (TextView) findViewById(R.id.txt_tip);
        // The tip line is hidden entirely when args.tip is null or empty rather than shown blank.
        if (TextUtils.isEmpty(args.tip)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(args.tip);
        }

        nextButton = (CPButton) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(nextClickListener);
        forgetText = (TextView) findViewById(R.id.forget);
        forgetText.setOnClickListener(forgetClickListener);

        pwdInput = (CPMobilePwdInput) findViewById(R.id.input_mobile_paypwd);
        pwdInput.setVisibility(View.VISIBLE);
        pwdInput.setPassword(true);
        pwdInput.setCursorVisible(false);
        // Finishing the input goes straight to onPasswordComplete, the same entry point used by
        // the next button.
        pwdInput.setTextInputListener(new CPMobilePwdInput.TextInputListener() {
            @Override
            public void onInputFinished() {
               onPasswordComplete();
            }
        });

        // Only when the button carries exactly one verifier is it made visible and set to perform
        // its click automatically.
        if (nextButton.getVerifiersSize() == 1) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setAutoPerformClick(true);
        }

        keyBoard = (CPSecurityKeyBoard) findViewById(R.id.security_keyboard);
        // The keyboard is bound to this dialog and drives pwdInput as a password field; its finish
        // key clicks nextButton, which leads back to onPasswordComplete.
        keyBoard.init(this);
        keyBoard.registerEdit(pwdInput, KeyboardKind.Type.PASSWORD);
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                nextButton.performClick();
            }
        });
        // Focus is put on the password input so keyboard input goes to it from the start.
        pwdInput.requestFocus();
        // Tapping anywhere on the background hides the secure keyboard if it is showing.
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != keyBoard && keyBoard.isShown()) {
                    keyBoard.hide();
                }
            }
        });
        scrollView.setOnScrollListener(new JDPayScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
            }
        });
        // Ties the button's state to the password input it observes.
        nextButton.observer(pwdInput);

        // Records the screen-shown event; the back, submit and forgot actions log 1B02, 1B01 and
        // 1B03.
        JDPayBury.onEvent("1B");
    }

    /**
     * Calls dismiss and then cancel to take the dialog down.
     */
    public void close() {
        dismiss();
        cancel();
    }

    /**
     * Shows the open-success toast and passes null to the callback before closing.
     */
    private void onOpenSuccess(PaymentCodeEntranceInfo entrance) {
        String entranceEndTips = context.getString(R.string.jdpay_paycode_open_success);
        MessageToast.create(entranceEndTips).show();
        if (callback != null) {
            callback.onResult(null);
        }
        close();
    }

    /**
     * Passes null to the callback, like the open-success path, and then closes.
     */
    private void onPaySuccess(PayResultData payResult) {
        if (callback != null) {
            callback.onResult(null);
        }
        close();
    }

    /**
     * The open flow passes the raw input text to verifyPassword, while the payment flow encrypts
     * the text with EncryptTool and adds the paySequenseId and payWayType taken from payResult.
     */
    private void onPasswordComplete() {
        if (!isPaymentVerify) {
            verifyPwdRemote();
            JDPayBury.onEvent("1B01");
        } else {
            VerifyPayParam verifyPayParam = new VerifyPayParam();
            verifyPayParam.password = EncryptTool.encryptStr(String.valueOf(pwdInput.getText()));
            verifyPayParam.paySequenseId = payResult.paySequenseId;
            verifyPayParam.paymentCode = "";
            verifyPayParam.payWayType = payResult.payWayType;

            verifyPay(verifyPayParam);
        }
    }

    /**
     * 远程校验输入的支付密码
     */
    private void verifyPwdRemote() {
        String payPwd = String.valueOf(pwdInput.getText());
        // The typed handler routes the response into handleFailure, handleSuccess or
        // handleVerifyFailure, casting the untyped arguments to String, ControlInfo and
        // PaymentCodeEntranceInfo. A wrong runtime type there would throw ClassCastException.
        new PaymentCodeRequest(activity)
                .verifyPassword(payPwd, PayCodeProtocol.TYPE_OPEN_PAYCODE, new TypedResultHandler() {

                    @Override
                    protected void onFailure(int type, Object failCode,
                                             Object payURLInfo) {
                        handleFailure(type, (String) failCode,
                                (ControlInfo) payURLInfo);
                    }

                    @Override
                    protected void onSuccess(Object result, Object message,
                                             Object failCode) {
                        handleSuccess((PaymentCodeEntranceInfo) result,
                                (String) message, (ControlInfo) failCode);
                    }

                    @Override
                    protected void onVerifyFailure(Object message,
                                                   Object failCode) {
                        handleVerifyFailure((String) message,
                                (ControlInfo) failCode);
                    }

                    @Override
                    protected boolean onStart() {
                        // The progress view is shown through the activity, and its return value
                        // becomes onStart's result.
                        return activity.showNetProgress(null, this);
                    }

                    @Override
                    protected void onFinish() {
                        // Clearing both inputs after every request, whatever the result, means a
                        // retry starts from an empty field.
                        activity.dismissProgress();
                        if (xPwdInput != null) {
                            xPwdInput.setText("");
                        }
                        if (pwdInput != null) {
                            pwdInput.setText("");
                        }
                    }

                    // Checks run in order. A null result or missing resultCtrl counts as opened;
                    // non-empty msgContent shows the control dialog; otherwise a non-null failCode
                    // hands controlList to ControlActionHandler. For example, a resultCtrl with
                    // msgContent "locked" shows the dialog even when failCode is set, and with no
                    // msgContent and a null failCode nothing happens.
                    protected void handleSuccess(
                            PaymentCodeEntranceInfo result, String message,
                            ControlInfo failCode) {
                        if (result == null || result.getResultCtrl() == null) {
                            onOpenSuccess(result);
                            return;
                        }
                        if (!TextUtils.isEmpty(result.getResultCtrl().msgContent)) {
                            showControlDialog(result.getResultCtrl());
                            return;
                        }
                        if (failCode != null) {
                            new ControlActionHandler(activity).handle(message, result.getResultCtrl().controlList);
                            return;
                        }
                    }

                    // A rejected password clears the input. The ControlInfo's msgContent is then
                    // shown in a plain alert if present, otherwise its controlList goes to
                    // ControlActionHandler; a null ControlInfo leaves only the cleared input.
                    protected void handleVerifyFailure(String message, ControlInfo payURLInfo) {
                        if (xPwdInput != null) {
                            xPwdInput.setText("");
                        }
                        if (pwdInput != null) {
                            pwdInput.setText("");
                        }
                        if (payURLInfo != null && !TextUtils.isEmpty(payURLInfo.msgContent)) {
                            showMessage(payURLInfo.msgContent);
                            return;
                        }
                        if (payURLInfo != null) {
                            new ControlActionHandler(activity).handle(message,payURLInfo.controlList);
                            return;
                        }
                    }

                    @Override
                    protected void onInternalVerifyFailure(String message) {
                        showMessage(message);
                    }

                    // Both general failure paths show the given text in a single-button alert.
                    protected void handleFailure(int type, String message, ControlInfo payURLInfo) {
                        showMessage(message);
                    }

                    @Override
                    protected void onFailure(int type, String errorCode) {
                        showMessage(errorCode);
                    }

                });
    }

    /**
     * Uses a plain ResultHandler with the same progress and input-clearing lifecycle as
     * verifyPwdRemote.
     */
    private void verifyPay(VerifyPayParam verifyPayParam){
        new PaymentCodeRequest(activity)
                .verifyPay(verifyPayParam, new ResultHandler() {

                    @Override
                    protected boolean onStart() {
                        return activity.showNetProgress(null, this);
                    }

                    @Override
                    protected void onFinish() {
                        activity.dismissProgress();
                        if (xPwdInput != null) {
                            xPwdInput.setText("");
                        }
                        if (pwdInput != null) {
                            pwdInput.setText("");
                        }
                    }

                    @Override
                    protected void onSuccess(Object result, String message) {
                        handleResult((PayResultData) result,
                                message);
                    }

                    // A null result or missing resultCtrl counts as paid. Otherwise only non-empty
                    // msgContent produces a reaction, the control dialog.
                    protected void handleResult(PayResultData payResultData, String message) {
                        if (payResultData == null || payResultData.resultCtrl == null) {
                            onPaySuccess(payResultData);
                            return;
                        }
                        if (!TextUtils.isEmpty(payResultData.resultCtrl.msgContent)) {
                            showControlDialog(payResultData.resultCtrl);
                            return;
                        }
                    }

                    @Override
                    protected void onFailure(int type, String message) {
                        // An empty failure message shows no alert, so the user sees only the
                        // cleared input.
                        if (!TextUtils.isEmpty(message)) {
                            showMessage(message);
                        }
                    }
                });
    }

    /**
     * Opens the module for this pageCode, passing the forgot-password label as the module data.
     */
    private View.OnClickListener forgetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleNavigator.navigate(activity, new ModuleData(pageCode, "忘记密码？"));
            JDPayBury.onEvent("1B03");
        }
    };
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPasswordComplete();
        }
    };

    /**
     * A single confirm button that only dismisses the alert; the password dialog stays open
     * underneath.
     */
    private void showMessage(String message) {
        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setMessage(message);
        dialog.show();
    }


    /**
     * Starts from resource defaults and replaces them only when controlList is non-empty. The
     * message becomes msgContent and the first entry labels the cancel button. A second entry
     * labels the confirm button and sets the jump target; for example, [{btnText "Cancel"},
     * {btnText "Go", isUrl true, btnLink L}] gives "Cancel" and "Go", and "Go" opens
     * BrowserActivity with url L. With one entry or none, no confirm button is set here.
     */
    private void showControlDialog(PayIndexControl payIndexControl) {
        final PayAlertDialog dialog = new PayAlertDialog(activity);
        dialog.setButtonColor(R.color.common_enable_gray);
        String messageContent = activity.getString(R.string.payment_code_set_paycode_error);
        String sureText = activity.getString(R.string.jdpay_paycode_sure);
        String cancelText = activity.getString(R.string.cancel);
        if (payIndexControl != null && !ListUtil.isEmpty(payIndexControl.controlList)) {
            messageContent = payIndexControl.msgContent;
            cancelText = payIndexControl.controlList.get(0).btnText;
            if (payIndexControl.controlList.size() > 1) {
                sureText = payIndexControl.controlList.get(1).btnText;
                jumpIsUrl =  payIndexControl.controlList.get(1).isUrl;
                jumpUrl = payIndexControl.controlList.get(1).btnLink;
                dialog.setPositiveButton(sureText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A URL jump starts BrowserActivity with request code 100 and leaves this
                        // alert open; a non-URL target just dismisses it.
                        if(jumpIsUrl){
                            Intent intent = new Intent();
                            intent.putExtra("url", jumpUrl);
                            intent.setClass(activity, BrowserActivity.class);
                            activity.startActivityForResult(intent,100);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        }

        dialog.setMessage(messageContent);
        // Touching outside cannot close this alert, so the user must choose one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        // Cancelling dismisses the alert and sets the static PaymentCodeActivity.sEnabled flag
        // back to true.
        dialog.setNegativeButton(cancelText, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PaymentCodeActivity.sEnabled = true;
            }
        });
        dialog.show();
    }

    /**
     * Both success paths here pass null, so implementers cannot rely on a CPPayResultInfo from
     * this dialog.
     */
    public interface PayResultCallback {

        public void onResult(CPPayResultInfo resultInfo);
    }
}
