/*
 * Asks for the SMS code that opens the payment code and sends it to the server. initViews wires
 * the title, tip, code field and secure number keyboard, starts the resend countdown and registers
 * SmsCodeMonitor so that an incoming code fills the field. The sure button calls verifySmsCode. On
 * success, a NEEDGUIDE step with settings opens the pay-password guide dialog; any other result
 * reports success to the callback. Both paths cache the result and close this dialog.
 * resendSmsCode stores a new PayCodeProtocol.openResult, which the next verify call sends.
 */
package com.selroza.paymentcode.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.core.ui.SmsCodeMonitor;
import com.jd.pay.quanotor.util.ListUtil;
import com.jd.pay.quanotor.widget.CPButton;
import com.jd.pay.quanotor.widget.CPSecurityKeyBoard;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.KeyboardKind;
import com.jd.pay.quanotor.widget.MessageToast;
import com.jd.pay.quanotor.widget.dialog.BaseDialog;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.selroza.bindcard.entity.CPPayResultInfo;
import com.selroza.paymentcode.PaymentCodeCache;
import com.selroza.paymentcode.request.PaymentCodeRequest;
import com.selroza.bindcard.entity.PaySetInfo;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;
import com.selroza.paymentcode.entity.RepeatSmsCodeResultData;
import com.selroza.paymentcode.protocol.PayCodeProtocol;
import com.selroza.paymentcode.widget.dialog.HintDialog;
import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.maframe.ResultHandler;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 短信验证弹框
 *
 */
public class SmsCodeHalfDialog extends BaseDialog {

    private LinearLayout fullLayout;
    private Context context = null;
    private CPSmsCheckCode smsCheckCode = null;
    private CPButton sureButton = null;
    private CPTitleBar titleBar = null;

    private TextView forgetText = null;
    private TextView tipText;
    protected CPSecurityKeyBoard keyBoard;

    private HintDialog smsFailDialog;
    private GuideDialog paySetDialog;

    private PayCodeArgs args;

    private PaymentCodeActivity activity = null;
    private SmsPayCallback callback;

    public SmsCodeHalfDialog(Context context, PayCodeArgs args, int theme, SmsPayCallback callback) {
        super(context, theme);
        this.context = context;
        // The context must be a PaymentCodeActivity or this cast throws ClassCastException; the
        // activity handles progress, failure and the refresh after the guide dialog.
        this.activity = (PaymentCodeActivity) context;
        this.callback = callback;
        this.args = args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jdpay_paymentcode_sms_half_fragment;
    }

    @Override
    protected void initViews() {
        fullLayout = (LinearLayout) findViewById(R.id.jdpay_paysms_full_layout);

        //初始化标题栏
        titleBar = (CPTitleBar) findViewById(R.id.bar_title);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLayout().setBackgroundColor(Color.TRANSPARENT);
        if (!TextUtils.isEmpty(args.title)) {
            titleBar.getTitleTxt().setText(args.title);
        } else {
            titleBar.getTitleTxt().setText(context.getString(R.string.counter_smscode_check));
        }
        // Unlike CreditCardHalfDialog, there is no dismissable mode here: the back arrow always
        // fails the whole payment.
        titleBar.getTitleLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.failPay();
                JDPayBury.onEvent("1C02");
            }
        });

        tipText = (TextView) findViewById(R.id.txt_tip);
        if (TextUtils.isEmpty(args.tip)) {
            tipText.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(args.tip);
        }

        //初始化短信验证
        smsCheckCode = (CPSmsCheckCode) findViewById(R.id.cp_checkcode_sms);
        // A custom hint from args wins; otherwise the default SMS title string is used.
        if (TextUtils.isEmpty(args.smsHint)) {
            smsCheckCode.getCheckCodeEdit().setHint(context.getString(R.string.jdpay_paycode_sms_title));
        } else {
            smsCheckCode.getCheckCodeEdit().setHint(args.smsHint);
        }
        smsCheckCode.getCheckCodeEdit().setKeyText("");
        keyBoard = (CPSecurityKeyBoard) findViewById(R.id.security_keyboard);
        keyBoard.init(this);
        // The code edit is bound to the numeric secure keyboard and focused before the countdown
        // starts.
        keyBoard.registerEdit(this.smsCheckCode.getCheckCodeEdit().getEdit(), KeyboardKind.Type.NUMBER);
        this.smsCheckCode.getCheckCodeEdit().getEdit().requestFocus();
        smsCheckCode.setOnClickListener(resendListener);
        smsCheckCode.startCountDown();
        showMessage();
        sureButton = (CPButton) findViewById(R.id.btn_sure);
        // The sure button's enabled state follows the code edit it observes; the keyboard's finish
        // key clicks it only while enabled.
        sureButton.observer(smsCheckCode.getCheckCodeEdit());
        sureButton.setOnClickListener(submitListener);
        keyBoard.setOnKeyBordFinishLisener(new CPSecurityKeyBoard.OnKeyBoardFinishListener() {
            @Override
            public void onFinish() {
                if (sureButton != null && sureButton.isEnabled()) {
                    sureButton.performClick();
                }
            }
        });


        forgetText = (TextView) findViewById(R.id.forget);
        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSmsFailDialog();

            }
        });
        // 输入框内容清空
        smsCheckCode.getEdit().setText("");


        SmsCodeMonitor.getInstance().register(activity);
        // Codes pushed by the monitor fill the field; a null value is ignored.
        SmsCodeMonitor.getInstance().setObserver(new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                if (arg != null && smsCheckCode != null) {
                    smsCheckCode.setCheckCode((String) arg);
                }
            }
        });

        // 点击非输入框区域键盘消失
        fullLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyBoard != null && keyBoard.isShown()) {
                    keyBoard.hide();
                }
            }
        });

        JDPayBury.onEvent("1C");
    }

    public void closeDialog(){
        this.dismiss();
        this.cancel();
    }

    private View.OnClickListener resendListener = new View.OnClickListener() {
        // The countdown restarts at once, before the resend reply arrives; onFailure in
        // resendSmsCode resets it if the request fails.
        @Override
        public void onClick(final View v) {

            //重新发送短信
            resendSmsCode();
            smsCheckCode.startCountDown();
            JDPayBury.onEvent("1C05");
        }
    };

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            String inputcheckcode = smsCheckCode.getEdit().getText().toString();
            // An empty code is ignored with no message, so verifySmsCode is only reached with
            // text.
            if (!TextUtils.isEmpty(inputcheckcode)) {
                verifySmsCode(inputcheckcode);
                JDPayBury.onEvent("1C01");
                JDPayBury.onEvent("1C03");
            }
        }
    };


    public void showMessage() {
        if (smsCheckCode != null) {
            // Shows args.message under the code field only when args exists and the message is
            // non-empty.
            if (args!=null && !TextUtils.isEmpty(args.message)) {
                smsCheckCode.setMessage(args.message);

            }
        }
    }

    private void showSmsFailDialog() {
        // A new HintDialog is built on every tap rather than reused.
        smsFailDialog = new HintDialog(activity,
                activity.getString(R.string.jdpay_paycode_sms_code_fail_tip),
                activity.getString(R.string.jdpay_paycode_sms_code_help));
        smsFailDialog.show();
        JDPayBury.onEvent("1C04");
    }

    public void verifySmsCode(String checkCode){
        PaymentCodeRequest paymentCodeRequest = new PaymentCodeRequest(context);
        // PayCodeProtocol.openResult is read when the request is made, so a successful resend
        // before this call changes what is sent.
        paymentCodeRequest.openPayCode(checkCode, PayCodeProtocol.openResult, new ResultHandler<PaymentCodeEntranceInfo>() {
            @Override
            protected void onSuccess(PaymentCodeEntranceInfo result, String message) {
                handleResult(result, message);
            }

            @Override
            protected boolean onStart() {
                return activity.showNetProgress(null);
            }

            @Override
            protected void onFinish() {
                activity.dismissProgress();
            }

            protected void handleResult(PaymentCodeEntranceInfo result, String message) {
                // An empty code only shows the server message; from submitListener the code is
                // never empty, so a success normally goes to handleOpenResult.
                if (TextUtils.isEmpty(checkCode)) {
                    MessageToast.makeText(message).show();
                } else {
                    handleOpenResult(result);
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                // Falls back to a generic network-error text when the server gives no message.
                if (!TextUtils.isEmpty(message)) {
                    MessageToast.makeText(message).show();
                } else {
                    MessageToast
                            .makeText(SmsCodeHalfDialog.this.context.getString(R.string.error_net_response)).show();
                }
            }

            @Override
            protected void onVerifyFailure(String message) {
                onFailure(-1, message);
            }
        });
    }

    public void resendSmsCode() {
        PaymentCodeRequest paymentCodeRequest = new PaymentCodeRequest(context);
        paymentCodeRequest.resendSmsCode(PayCodeProtocol.openResult, new ResultHandler<RepeatSmsCodeResultData>() {
            @Override
            protected void onSuccess(RepeatSmsCodeResultData result, String message) {
                handleResult(result, message);
            }

            @Override
            protected boolean onStart() {
                return activity.showNetProgress(null);
            }

            @Override
            protected void onFinish() {
                activity.dismissProgress();
            }

            protected void handleResult(RepeatSmsCodeResultData result, String message) {
                // The server message is shown even on success; a non-null result replaces the
                // shared openResult used by the next verification.
                MessageToast.makeText(message).show();
                if (result != null){
                    PayCodeProtocol.openResult = result.openResult;
                }
            }


            @Override
            protected void onFailure(int code, String message) {
                // Resets the countdown that resendListener started before the request.
                super.onFailure(code, message);
                smsCheckCode.resetCountDown();

                if (TextUtils.isEmpty(message)) {
                    MessageToast
                            .makeText(SmsCodeHalfDialog.this.context.getString(R.string.jdpay_paycode_sms_send_fail))
                            .show();
                } else {
                    MessageToast.makeText(message).show();
                }
            }
        });
    }

    private void handleOpenResult(PaymentCodeEntranceInfo result) {
        // The result is cached first, even when null, so both branches below see it saved.
        PaymentCodeCache.saveEntranceInfo(result);
        // The guide is shown only when the next step is NEEDGUIDE and the settings list is
        // non-empty; otherwise the open counts as done and the callback gets null.
        if (result != null && "NEEDGUIDE".equals(result.getNextStep()) && !ListUtil.isEmpty(result.getPaySetInfoList())) {
            showPaySetDialog(result.getPaySetInfoList());
            closeDialog();
        } else {
            MessageToast.makeText(context.getString(R.string.jdpay_paycode_open_success)).show();
            if (callback != null) {
                callback.onResult(null);
            }
            closeDialog();
        }
    }

    private void showPaySetDialog(List<PaySetInfo> paySetInfoList) {
        // The guide dialog is built once with fixed title and tip texts, then reused; its result
        // makes the activity refresh the entrance info.
        if (paySetDialog == null) {
            PayCodeArgs cpPayArgs = new PayCodeArgs();
            cpPayArgs.subTitle = "";
            cpPayArgs.title = "设置数字支付密码";
            cpPayArgs.tip = "请设置6位数字密码，用于京东支付";
            paySetDialog = new GuideDialog(activity, paySetInfoList, cpPayArgs, R.style.transparentDialog,
                    new GuideDialog.GuideListener() {

                        @Override
                        public void onPayResult(CPPayResultInfo payResult) {
                            activity.refreshEntranceInfo();
                        }
                    });
        }
        paySetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back press of a key repeat fails the payment and closes the
                // guide; returning false still lets the dialog handle the key itself.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    activity.failPay();
                    paySetDialog.dismiss();
                }
                return false;
            }
        });

        Window window = paySetDialog.getWindow();
        // The window is placed at the bottom with its animation style before show.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.menustyle);
        paySetDialog.show();
    }

    /**
     * Called after a successful open that needs no guide; this dialog always passes null.
     */
    public interface SmsPayCallback {
        void onResult(CPPayResultInfo payResult);
    }
}
