/*
 * Shows the account-and-password login form, fills the account field from the stored account, and
 * sends logins through the package's LoginHelper singleton. onCreateView inflates the layout and
 * calls initViews, which binds views and listeners and then calls initData; initData obtains the
 * helper and applies the optional arguments, and every later click depends on that order. Text
 * changes in the account and password fields switch the login button on or off. The image-code row
 * is shown or hidden according to reply codes from login and refresh requests, and both requests
 * show a loading state between the callback's onStart and onFinish.
 */
package com.taldelor.sevenfresh.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.HudToast;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.widget.EditCancelView;

/**
 * 账号登录界面
 */
public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private EditCancelView accountEdit;
    private EditCancelView passwordEdit;
    private RelativeLayout autoCodeLayout;
    private ImageView autoCodeImage;
    private EditCancelView autoCodeEdit;
    private CheckBox rememberCheck;
    private TextView register1Text;
    private Button loginButton;
    private TextView registerText;
    private TextView findPwdText;
    private TextView agreementText;
    private TextView jdLoginText;
    /**
     * This has no import, so it resolves to com.taldelor.sevenfresh.login.LoginHelper, not the
     * com.jd.http.group class the activities use.
     */
    LoginHelper loginHelper;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the root of fragment_account_login
        // are not resolved against the container.
        rootView = inflater.inflate(R.layout.fragment_account_login, null);
        initViews();
        return rootView;
    }

    protected void initViews() {
        accountEdit = rootView.findViewById(R.id.edt_account);
        // Both text callbacks re-run updateLoginButton. The image-code field has no such callback,
        // so it never changes the button state.
        accountEdit.setEditCancelCallBack(new EditCancelView.EditCancelCallback() {
            @Override
            public void onClear() {

            }

            @Override
            public void onTextChanged(String content) {
                updateLoginButton();
            }

            @Override
            public void onTextAfterChanged(String content) {

            }
        });
        passwordEdit = rootView.findViewById(R.id.edt_pwd);
        passwordEdit.setEditCancelCallBack(new EditCancelView.EditCancelCallback() {
            @Override
            public void onClear() {

            }

            @Override
            public void onTextChanged(String content) {
                updateLoginButton();
            }

            @Override
            public void onTextAfterChanged(String content) {

            }
        });

        autoCodeLayout = rootView.findViewById(R.id.ly_autoCode);
        autoCodeImage = rootView.findViewById(R.id.imv_autoCode);
        autoCodeEdit = rootView.findViewById(R.id.edt_autoCode);
        rememberCheck = rootView.findViewById(R.id.chk_rememberPswd);
        register1Text = rootView.findViewById(R.id.tv_register1);
        loginButton = rootView.findViewById(R.id.btn_login);
        registerText = rootView.findViewById(R.id.tv_register);
        findPwdText = rootView.findViewById(R.id.tv_find_pwd);
        agreementText = rootView.findViewById(R.id.tv_agreement);
        jdLoginText = rootView.findViewById(R.id.tv_jd_login);


        autoCodeImage.setOnClickListener(this);
        findPwdText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        jdLoginText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        // Runs last because it writes into agreementText and accountEdit, which must already be
        // looked up.
        initData();
    }


    public void initData() {
        // The helper is bound to the host activity and kept in the field. onClick, doLogin and
        // refreshCaptcha all dereference it, so none of them may run before this line.
        loginHelper = LoginHelper.getInstance(hostActivity);
        loginHelper.setPrivacyText(agreementText, false);
        // Arguments are optional. Without a bundle the helper keeps the target intent, login type
        // and jump URL it already holds. With a bundle, a missing "type" becomes 0, and a missing
        // intent or URL is passed on as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Intent intent = (Intent) bundle.get("afterLoginIntent");
            loginHelper.setTargetIntent(intent);
            loginHelper.setLoginType(bundle.getInt("type", 0));
            loginHelper.setJumpUrl(bundle.getString("url"));
        }
        String username = loginHelper.getAccount();
        ParamBuilder.getString("phone_login_key");
        // Either branch sets the field, so the next line measures the stored account or an empty
        // string.
        if (!TextUtils.isEmpty(username)) {
            accountEdit.setContent(username);
        } else {
            accountEdit.setContent("");
        }
        // Places the cursor after the last character, for example at index 11 for an 11-character
        // account, or at 0 when the field is empty.
        accountEdit.setSelection(accountEdit.getContent().length());
    }

    @Override
    public void onClick(View view) {
        // FastClickUtil.isFastClick() reports a click that follows the previous one too quickly
        if (FastClickUtil.isFastClick())
            return;
        // Only the five views registered in initViews reach this switch; any other id falls
        // through with no action.
        switch (view.getId()) {
            case R.id.imv_autoCode:
                refreshCaptcha();
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.tv_find_pwd:
                loginHelper.openFindPassword();
                break;
            case R.id.tv_jd_login:
                loginHelper.loginWithJdApp();
                break;
            case R.id.tv_register:
                startActivity(new Intent(hostActivity, RegistInputPhoneActivity.class));
                break;
        }
    }

    private void updateLoginButton() {
        // Enabled only when both fields are non-empty. For example, account "abc" with an empty
        // password leaves the button disabled.
        if (!TextUtils.isEmpty(passwordEdit.getContent()) && !TextUtils.isEmpty(accountEdit.getContent())) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    private void doLogin() {
        String username = accountEdit.getContent();
        // Checks run in the order account, password, image code. The first empty one shows a
        // toast, marks its field focusable and returns without contacting the helper.
        if (username == null || username.equals("")) {
            HudToast.showToastWithBitmap(getString(R.string.fresh_login_need_username), BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            accountEdit.setFocusable(true);
            return;
        }
        String password = passwordEdit.getContent();
        if (password == null || password.equals("")) {
            HudToast.showToastWithBitmap(getString(R.string.fresh_login_need_password), BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            passwordEdit.setFocusable(true);
            return;
        }

        // The image code is required only while its row is visible. When the row is hidden,
        // whatever the field holds, possibly empty, is still passed to the helper.
        String verification = autoCodeEdit.getContent();
        if (autoCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verification)) {
            HudToast.showToastWithBitmap(getString(R.string.fresh_login_need_verification_code), BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            autoCodeEdit.setFocusable(true);
            return;
        }
        boolean isChecked = rememberCheck.isChecked();
        // The remember checkbox state is sent along as a flag. onSuccess here is empty, so nothing
        // in this fragment changes the screen after a successful login.
        loginHelper.loginWithPassword(username, password, isChecked, verification, new LoginCallback() {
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
            public void onPicCodeError(int replyCode, String errorMsg) {
                // Reply code 2 reveals the image-code row and draws the picture the helper holds;
                // any other code delivered here hides the row.
                if (2 == replyCode) {
                    autoCodeLayout.setVisibility(View.VISIBLE);
                    if (loginHelper.getPicDataInfo() != null) {
                        byte[] data = loginHelper.getPicDataInfo().getsPicData();
                        // decodeByteArray returns null for bytes it cannot decode, and in that
                        // case the previous picture stays on screen.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            autoCodeImage.setImageBitmap(bitmap);
                        }
                    }
                } else {
                    autoCodeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void refreshCaptcha() {
        // The new picture is read back from the helper's picture info after success, not from the
        // callback arguments.
        loginHelper.refreshImageCode(new LoginCallback() {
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
                if (loginHelper.getPicDataInfo() != null) {
                    byte[] data = loginHelper.getPicDataInfo().getsPicData();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The row is made visible before the null check, so a picture that fails to
                    // decode still leaves the row open with the old image.
                    autoCodeLayout.setVisibility(View.VISIBLE);
                    if (bitmap != null) {
                        autoCodeImage.setImageBitmap(bitmap);
                    }
                } else {
                    // Missing picture info after a reported success is treated as a failed refresh
                    // and reported in a toast.
                    HudToast.showToast("刷新验证码失败");
                }
            }

            @Override
            public void onPicCodeError(int replyCode, String errorMsg) {
                // Only reply code 3 hides the row here; other codes leave its visibility
                // unchanged.
                if (3 == replyCode)
                    autoCodeLayout.setVisibility(View.GONE);
            }
        });
    }


}
