/*
 * Final step of phone registration. It takes the phone number and verification code passed in the
 * intent under "phoneNum" and "code", lets the user enter a password, and submits all three
 * through the WJLoginHelper obtained from com.jd.http.group.LoginHelper. While the user types, the
 * clear icon is shown or hidden, and from six characters on checkPassword decides whether the
 * submit button is enabled. The submit click repeats the same rules before sending. On success,
 * every activity in the shared activityStack, including this one, is finished and the stack is
 * cleared.
 */
package com.taldelor.sevenfresh.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.FailResult;

public class SetPasswordActivity extends BaseActivity {

    private EditText passwordEdit;
    private Button submitButton;
    private WJLoginHelper loginHelper;
    private ImageView showPswdButton;
    private ImageView clearButton;
    private TextView tipsText;
    private String phoneNum,verifyCode;
    private TextView titleText;
    private ImageView leftButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activityStack is shared through BaseActivity. This screen adds itself so that finishRegisterFlow
        // can close it together with the screens before it.
        setContentView(R.layout.setpasswordword);
        activityStack.add(this);
        loginHelper=LoginHelper.getHelper();
        if (getIntent() != null) {
            // Both extras are read as Serializable and converted with toString, so the sender may
            // pass any Serializable value for them.
            phoneNum = getIntent().getSerializableExtra("phoneNum").toString();
            verifyCode = getIntent().getSerializableExtra("code").toString();
        }

        showPswdButton = (ImageView)findViewById(R.id.set_showPswd);
        clearButton = (ImageView)findViewById(R.id.clear_Pswd);
        passwordEdit = (EditText) findViewById(R.id.set_editText1);
        submitButton= (Button) findViewById(R.id.complete);
        tipsText = (TextView) findViewById(R.id.tips);
        titleText = findViewById(R.id.navigation_title_tv);
        titleText.setText("注册");
        leftButton = findViewById(R.id.navigation_left_btn);
        bindListeners();

        // The field starts in visible-password mode, so the first tap on the show-password button
        // hides the text.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Below six characters the button keeps its last state. For example, deleting from
                // "abc123" to "abc12" leaves it enabled, and the click handler's own length check
                // then rejects the input.
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    if (passwordEdit.getText().length() >= 6) {
                        updateSubmitButton(checkPassword(passwordEdit.getText().toString()));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Hidden at start to match the empty field; the watcher controls it from the first edit
        // onward.
        clearButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The annotation tells lint that this method uses Context.getColor(int), which needs API level
     * 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showTips(boolean isCorrect) {
        // Passing false shows the password-rules toast; passing true only recolours the tips text
        // and shows nothing.
        if (isCorrect) {
            tipsText.setTextColor(getColor(R.color.bg_gray));
        } else {
            HudToast.showToastWithBitmap(getString(R.string.fresh_password_tips),BitmapFactory.decodeResource(getResources(),R.drawable.ic_login_fail));
        }
    }

    private void updateSubmitButton(boolean isEnable) {
        if (isEnable) {
            // The enabled look uses a selector drawable, while the disabled look replaces the
            // background with a flat colour. Re-enabling therefore has to set the drawable again.
            submitButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
            submitButton.setTextColor(getResources().getColor(R.color.font_white_enable_button_text));
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(getResources().getColor(R.color.button_gray_disable));
            submitButton.setTextColor(getResources().getColor(R.color.font_gray_disable_button_text));
        }
    }

    /**
     * Accepts 6 to 20 characters. Below 10 characters it also needs at least one digit, at least
     * one Latin letter, and no character that takes more than one byte in the default charset.
     * Examples: "abc123" passes; "123456" fails for lack of a letter; "abcdefghij" passes because
     * at length 10 the composition rules no longer apply; any 21-character string fails.
     */
    private boolean checkPassword(String passwordString) {
        int length = passwordString.length();
        if (length == 0 || length < 6 || length > 20) {
            return false;
        }
        if (length < 10) {
            boolean hasDigit = passwordString.matches(".*\\d+.*");
            boolean onlyDigit = passwordString.matches(".*[a-zA-Z]+.*");
            // With UTF-8 as the default charset, "a中12345" has length 7 but encodes to 9 bytes, so
            // any multi-byte character makes this true.
            boolean hasChinese = passwordString.getBytes().length != length;

            if (!hasDigit || !onlyDigit || hasChinese) {
                return false;
            }
        }

        return true;
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats checkPassword's rules inline so that each failure shows the tips toast,
                // rather than only leaving the button disabled.
                String passwordString=passwordEdit.getText().toString();
                int length = passwordString.length();
                if (length == 0 || length < 6 || length > 20){
                    showTips(false);
                    return;
                 }
                if (length < 10) {
                    boolean hasDigit = passwordString.matches(".*\\d+.*");
                    boolean onlyDigit = passwordString.matches(".*[a-zA-Z]+.*");
                    boolean hasChinese = passwordString.getBytes().length != length;

                    if (!hasDigit || !onlyDigit || hasChinese){
                        showTips(false);
                        return;
                     }
                }
                // Sends the phone number and code captured in onCreate together with the new
                // password. A failed result and an error both end in a toast carrying the returned
                // message.
                loginHelper.setLoginPassword(phoneNum, passwordString, verifyCode, new OnCommonCallback() {
                    @Override
                    public void onSuccess() {
                        onRegisterSuccess(SetPasswordActivity.this);
                    }

                    @Override
                    public void onFail(FailResult failResult) {
                        HudToast.showToastWithBitmap(failResult.getMessage(),BitmapFactory.decodeResource(getResources(),R.drawable.ic_login_fail));
                    }

                    @Override
                    public void onError(String errMsg) {
                        HudToast.showToastWithBitmap(errMsg,BitmapFactory.decodeResource(getResources(),R.drawable.ic_login_fail));
                    }
                });

            }
        });

        showPswdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the exact visible-password flags, so any other input type
                // counts as hidden and the tap switches to visible.
                if (passwordEdit.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPswdButton.setImageResource(R.drawable.ic_show_password);
                    // Keeps the cursor at the end of the text after the input type changes; the
                    // same step follows in the other branch.
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPswdButton.setImageResource(R.drawable.ic_hide_password);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which hides the clear icon again.
                passwordEdit.setText("");
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onRegisterSuccess(Context context){
        HudToast.showToastWithBitmap(getString(R.string.fresh_register_successful),BitmapFactory.decodeResource(getResources(),R.drawable.ic_login_successful));
        finishRegisterFlow();
    }




    public void finishRegisterFlow(){
        // The size is read once before the loop. Null entries are skipped, and the list is emptied
        // afterwards so that finished activities are no longer held in it.
        int l = activityStack.size();
        for (int i=0;i<l;i++){
            if (activityStack.get(i)!=null){
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }
}
