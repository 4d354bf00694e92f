/*
 * Drives a phone-number and SMS-code login screen. initViews finds the views and wires the
 * agreement toggle, the two input callbacks and the click handlers, then calls restoreSavedPhone,
 * which hands the fragment arguments to LoginHelper and pre-fills the phone field. The agreement
 * state lives in the check image's tag as a drawable id, and updateLoginButton reads that tag and
 * both inputs to enable or disable login. sendCode and login check the inputs, then pass the work
 * to loginHelper with callbacks that show and hide loading. A successful send starts
 * SendCodeTimer, which keeps the send-code view disabled while it counts down, and onDestroy
 * cancels that timer.
 */
package com.taldelor.sevenfresh.login;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.HudToast;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.EditCancelView;

/**
 * 手机验证码登录
 */

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {

    private EditCancelView phoneEdit;
    private EditCancelView codeEdit;
    private Button loginButton;
    private LinearLayout agreementLayout;
    private ImageView agreementCheck;
    private TextView agreementText;
    private TextView sendCodeView;
    private TextView jdLoginView;
    private View rootView;
    /**
     * Holds the countdown started by the latest successful sendCode; onDestroy cancels it so the
     * timer does not keep touching the view after the fragment is gone.
     */
    private SendCodeTimer countDownTimer;
    /**
     * Assigned only in restoreSavedPhone, so onClick and both request methods depend on initViews
     * having run.
     */
    LoginHelper loginHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_phone_login, null);
        initViews();
        return rootView;
    }
    protected void initViews() {
        agreementLayout = (LinearLayout) rootView.findViewById(R.id.agreement_ll);
        agreementCheck = (ImageView) rootView.findViewById(R.id.agreement_checkimg);
        agreementCheck.setImageDrawable(getResources().getDrawable(R.drawable.private_uncheck));
        // The tag mirrors the shown drawable and is read back with an (int) cast, so it must
        // always be set together with the image, starting unchecked here.
        agreementCheck.setTag(R.drawable.private_uncheck);
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two drawables and their matching tag ids, then re-checks
                // whether login may be enabled.
                if ((int) agreementCheck.getTag() == R.drawable.private_check) {
                    agreementCheck.setImageDrawable(getResources().getDrawable(R.drawable.private_uncheck));
                    agreementCheck.setTag(R.drawable.private_uncheck);
                } else {
                    agreementCheck.setImageDrawable(getResources().getDrawable(R.drawable.private_check));
                    agreementCheck.setTag(R.drawable.private_check);
                }
                updateLoginButton();
            }
        });
        phoneEdit = rootView.findViewById(R.id.edt_phone);
        phoneEdit.setEditCancelCallBack(new EditCancelView.EditCancelCallback() {
            @Override
            public void onClear() {
            }

            @Override
            public void onTextChanged(String text) {
                // A non-empty phone number turns the send-code label black; clearing the field
                // greys it again.
                if(text != null
                        && !TextUtils.isEmpty(text.toString())) {
                    sendCodeView.setTextColor(getResources().getColor(android.R.color.black));
                }else {
                    sendCodeView.setTextColor(getResources().getColor(R.color.color_C2C2C2));
                }
                updateLoginButton();

            }

            @Override
            public void onTextAfterChanged(String text) {

            }
        });
        sendCodeView = rootView.findViewById(R.id.tv_send_code);
        codeEdit = rootView.findViewById(R.id.edt_code);
        codeEdit.setEditCancelCallBack(new EditCancelView.EditCancelCallback() {
            @Override
            public void onClear() {

            }

            @Override
            public void onTextChanged(String text) {
                updateLoginButton();
            }

            @Override
            public void onTextAfterChanged(String text) {

            }
        });
        loginButton = rootView.findViewById(R.id.btn_login);
        agreementText = rootView.findViewById(R.id.tv_agreement);
        jdLoginView = rootView.findViewById(R.id.tv_jd_login);
        sendCodeView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        jdLoginView.setOnClickListener(this);
        // Runs last because filling the phone field can reach the text callbacks, which use
        // sendCodeView, codeEdit and the agreement tag, all assigned above.
        restoreSavedPhone();
    }

    /**
     * 恢复上次登陆成功保存的手机号码
     */
    public void restoreSavedPhone() {
        // Passes the fragment arguments to the shared LoginHelper: the intent to open after login,
        // the login type (0 when absent) and a jump URL.
        loginHelper = LoginHelper.getInstance(hostActivity);
        loginHelper.setPrivacyText(agreementText , true);
        Bundle extras = getArguments();
        if (extras != null) {
            Intent intent = (Intent) extras.get("afterLoginIntent");
            loginHelper.setTargetIntent(intent);
            int type = extras.getInt("type", 0);
            loginHelper.setLoginType(type);
            String url = extras.getString("url");
            loginHelper.setJumpUrl(url);
        }

        String savedPhone = loginHelper.getAccount();
        // Picks the number in order of priority: the cached value under "phone_login_key", then
        // the helper's saved account if it is all digits, otherwise an empty field.
        String phoneCache = ParamBuilder.getString("phone_login_key");
        if (!TextUtils.isEmpty(phoneCache)) {
            phoneEdit.setContent(phoneCache);
        } else if (!TextUtils.isEmpty(savedPhone) && StringUtils.isDigits(savedPhone)) {
            phoneEdit.setContent(savedPhone);
        } else {
            phoneEdit.setContent("");
        }
        // Puts the cursor after the restored text, for example at 11 for an 11-digit number.
        phoneEdit.setSelection(phoneEdit.getContent().length());
    }

    @Override
    public void onClick(View v) {
        // Returns early when FastClickUtil.isFastClick() is true, so a quick double tap does not
        // send two requests.
        if(FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_send_code:
                sendCode();
                break;
            case R.id.tv_jd_login:
                loginHelper.loginWithJdApp();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise update the
        // label after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 更新登陆按钮状态，手机号和验证码都不为空且已勾选协议时才允许点登陆按钮
     */
    private void updateLoginButton() {
        // Requires a non-empty phone, a non-empty code and the checked agreement tag; any one
        // missing disables the button.
        if (!TextUtils.isEmpty(phoneEdit.getContent())
                && !TextUtils.isEmpty(codeEdit.getContent())
                && (int) agreementCheck.getTag() == R.drawable.private_check) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    // 发送验证码
    private void sendCode() {
        String phone = phoneEdit.getContent();
        // An empty number shows a failure toast and stops before any request is made.
        if (TextUtils.isEmpty(phone)) {
            HudToast.showToastWithBitmap(getString(R.string.fresh_login_need_phone),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            phoneEdit.setFocusable(true);
            return;
        }
        loginHelper.sendSmsCode(phone, new LoginCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess() {
                // Uses the server's countdown in seconds when it is positive: 90 gives 90000 ms.
                // Zero or less falls back to 60000 ms; both cases tick once per second.
                if(loginHelper.getSmsCountdown() > 0){
                    countDownTimer = new SendCodeTimer(loginHelper.getSmsCountdown() * 1000, 1000, sendCodeView);
                    countDownTimer.start();
                }else {
                    countDownTimer = new SendCodeTimer(60000, 1000, sendCodeView);
                    countDownTimer.start();
                }
            }

            @Override
            public void onPicCodeError(int retCode, String errorMessage) {
            }
        });
    }
    // 登陆
    private void login() {
        String phone = phoneEdit.getContent();
        // Validates the phone first and the code second; the first empty field shows its own toast
        // and stops the login.
        if (TextUtils.isEmpty(phone)) {
            HudToast.showToastWithBitmap(getString(R.string.fresh_login_need_phone),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            phoneEdit.setFocusable(true);
            return;
        }
        String smsCode = codeEdit.getContent();
        if (TextUtils.isEmpty(smsCode)) {
            HudToast.showToastWithBitmap(getString(R.string.fresh_login_need_verification_code),
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            codeEdit.setFocusable(true);
            return;
        }
        loginHelper.checkSmsCode( phone, smsCode, new LoginCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onPicCodeError(int retCode, String errorMessage) {
            }
        });
    }

    /**
     * 短信验证码的倒计时
     */
    public class SendCodeTimer extends CountDownTimer {

        private TextView countdownView;

        public SendCodeTimer(long millisInFuture, long countDownInterval, TextView countdown) {
            super(millisInFuture, countDownInterval);
            this.countdownView = countdown;
        }

        @Override
        public void onTick(long arg0) {
            // Integer division drops the remainder: 59500 ms left shows as 59, so the label reads
            // the prefix string, then "59s)".
            long sec = arg0 / 1000;
            countdownView.setEnabled(false);
            countdownView.setText(getString(R.string.send_phone_code_again) + sec + "s)");
            countdownView.setTextColor(XstoreApp.initComponents().getResources().getColor(R.color.color_898989));
        }

        @Override
        public void onFinish() {
            // Re-enables the view and restores the send-code text and colour, so the user can ask
            // for a new code.
            countdownView.setEnabled(true);
            countdownView.setText(getString(R.string.send_phone_code));
            countdownView.setTextColor(getResources().getColor(R.color.color_252525));
        }
    }
}
