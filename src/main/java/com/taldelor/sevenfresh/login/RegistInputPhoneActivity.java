/*
 * Runs the first step of phone registration: it collects a phone number with the fixed country
 * code "86", plus an image code when the server asks for one, and then has the login helper check
 * them. At creation it asks the helper whether an image code is needed, and shows or hides the
 * image-code row from the answer. When the check passes, a confirm dialog leads to requesting an
 * SMS code and opening RegistInputMsgCodeActivity. If the number is already bound, an alert may
 * instead lead to unbinding it first. picDataInfo carries the image-code state between the need
 * check, refreshes and the phone check. The Next button is usable only while the number is
 * non-empty, the agree box is checked and no request is showing the loader.
 */
package com.taldelor.sevenfresh.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.util.KeyboardUtils;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.model.BindResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistInputPhoneActivity extends BaseActivity {
    private EditText phoneEdit, imageCodeEdit;
    private ImageView leftBackButton, imageCodeView;
    private TextView titleText;
    private Button nextButton;
    private WJLoginHelper loginHelper;
    /**
     * Never reassigned in this class; the same value goes to the phone check, the SMS request and
     * the next screen as the "code" extra.
     */
    private String countryCode = "86";
    private CheckBox agreeCheckBox;
    private RelativeLayout progressLayout;
    /**
     * Static, so the value outlives this instance and is shared by all instances. onNextClick sets
     * it before the phone check, and the confirm dialog title, requestMessageCode and unbindPhone
     * read it afterwards, so they depend on onNextClick having run first.
     */
    private static String phoneNumber;
    private LinearLayout imageCodeLayout;
    /**
     * Set only by the need check in checkNeedImageCode. It decides whether an empty image code
     * blocks Next, and it is passed to the phone check.
     */
    private boolean needImageCode;
    private boolean autoCodeClicked;
    /**
     * Image-code state sent with each check or refresh and replaced by their responses; it can
     * become null, and every reader checks for that.
     */
    private PicDataInfo picDataInfo;
    private TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_input_phone);
        loginHelper = LoginHelper.getHelper();
        // Seeds a record with auth code "0" and an empty key, so picDataInfo is non-null until the
        // need check answers and replaces it, possibly with null.
        picDataInfo = new PicDataInfo();
        picDataInfo.setAuthCode("0");
        picDataInfo.setStEncryptKey("");
        // Views must be looked up before listeners are bound and before the asynchronous need
        // check touches imageCodeLayout and imageCodeView.
        initViews();
        bindListeners();
        checkNeedImageCode();
        activityStack.add(this);
    }
    private void initViews() {
        imageCodeLayout = (LinearLayout) findViewById(R.id.imgcodelayout);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree);
        titleText = (TextView) findViewById(R.id.navigation_title_tv);
        titleText.setText(getResources().getString(R.string.fresh_register));
        leftBackButton = (ImageView) findViewById(R.id.navigation_left_btn);
        nextButton = (Button) findViewById(R.id.btn_next);
        phoneEdit = (EditText) findViewById(R.id.phone);
        progressLayout = (RelativeLayout) findViewById(R.id.progressBar_layout);
        imageCodeEdit = (EditText) findViewById(R.id.regist_autoCode);
        imageCodeView = (ImageView) findViewById(R.id.regist_imageViewAutoCode);
        // The image-code row stays hidden until the need check returns a picture.
        imageCodeLayout.setVisibility(View.GONE);
        // The box starts checked, so typing any character into the phone field is enough to enable
        // Next.
        agreeCheckBox.setChecked(true);
        agreementText = (TextView) findViewById(R.id.agreement_and_policy);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.fresh_read_and_agree));
        // Each link span runs from the text length before its label is appended to the length
        // after it. For example, a 5-character prefix followed by a 4-character label gives the
        // span 5..9.
        int startIndex = stringBuilder.length();
        stringBuilder.append(getString(R.string.fresh_registion_protocol));
        // Looks up the page address under its key in ParamBuilder. If the item is missing (the
        // exception is only printed) or the value is empty, the tap does nothing.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String track_agreement = "";
                try {
                    track_agreement = ParamBuilder.getString("regist_protocol");
                } catch (ItemNotFoundException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(track_agreement)) {
                    WebViewActivity.startWithTitle(RegistInputPhoneActivity.this, track_agreement, "", 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link text is drawn in the app's light blue with no underline, in place of the
                // default link style.
                ds.setColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                ds.setUnderlineText(false);
            }
        };
        // The span is set before the separator space is appended, and it is exclusive at both
        // ends, so the space stays outside the link.
        stringBuilder.setSpan(clickableSpan, startIndex, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");
        startIndex = stringBuilder.length();
        stringBuilder.append(getString(R.string.fresh_jd_registion_protocol));
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String track_agreement = "";
                try {
                    track_agreement = ParamBuilder.getString("agreement");
                } catch (ItemNotFoundException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(track_agreement)) {
                    WebViewActivity.startWithTitle(RegistInputPhoneActivity.this, track_agreement, "", 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                ds.setUnderlineText(false);
            }
        };
        stringBuilder.setSpan(clickableSpan, startIndex, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");
        startIndex = stringBuilder.length();
        stringBuilder.append(getString(R.string.fresh_user_privacy_policy));
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String track_agreement = "";
                try {
                    track_agreement = ParamBuilder.getString("policy");
                } catch (ItemNotFoundException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(track_agreement)) {
                    WebViewActivity.startWithTitle(RegistInputPhoneActivity.this, track_agreement, "", 0);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                ds.setUnderlineText(false);
            }
        };
        stringBuilder.setSpan(clickableSpan, startIndex, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append(" ");
        agreementText.setText(stringBuilder);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.onClick.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight avoids a colored flash behind a link when it is tapped.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));

    }
    /**
     * A non-null PicDataInfo from the helper means an image code is required, so the row is shown,
     * the picture bytes are decoded into the ImageView and old input is cleared. A null result, or
     * a failure, hides the row and clears needImageCode.
     */
    private void checkNeedImageCode() {
        loginHelper.isNeedImageCode(new OnNeedImageCodeCallBack() {
            @Override
            public void onSuccess(PicDataInfo data) {
                // Hiding the loader also re-evaluates the Next button.
                showLoading(false);
                // The field is assigned even when the result is null, which replaces the default
                // record built in onCreate.
                picDataInfo = data;
                if (picDataInfo != null) {
                    imageCodeLayout.setVisibility(View.VISIBLE);
                    needImageCode = true;
                    byte[] b = picDataInfo.getsPicData();
                    Bitmap pic = BitmapFactory.decodeByteArray(b, 0, b.length);
                    imageCodeView.setImageBitmap(pic);
                    imageCodeEdit.setText("");
                } else {
                    needImageCode = false;
                    imageCodeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(FailResult result) {
                imageCodeLayout.setVisibility(View.GONE);
                needImageCode = false;
            }

            @Override
            public void onError(String err) {
                showLoading(false);
                showErrorMessage(err);
            }
        });
    }

    /**
     * Next is not bound here; updateNextButton attaches the click listener only when it enables
     * the button.
     */
    private void bindListeners() {
        imageCodeEdit.addTextChangedListener(imageCodeWatcher);
        phoneEdit.addTextChangedListener(phoneWatcher);
        leftBackButton.setOnClickListener(clickListener);
        imageCodeView.setOnClickListener(clickListener);
        agreeCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int oldStart, int newStart) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int past, int newSart) {
        }

        // Runs after every edit. For example, with the box checked, typing the first digit enables
        // Next, and deleting the last digit disables it.
        @Override
        public void afterTextChanged(Editable s) {
            boolean enable = false;
            int length = s.length();
            if (length != 0 && agreeCheckBox.isChecked()) {
                enable = true;
            }
            updateNextButton(enable);
        }
    };


    private TextWatcher imageCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int oldStart, int newStart) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int past, int newSart) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (imageCodeLayout != null) {
            }
        }
    };

    /**
     * Applies the same rule as phoneWatcher when the box changes: unchecking always disables Next,
     * and checking enables it only if the phone field has text.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            boolean enable = false;
            int length = phoneEdit.getText().toString().length();
            if (isChecked && length > 0) {
                enable = true;
            }

            updateNextButton(enable);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs for every click routed here, before the switch on the view id.
            KeyboardUtils.hideKeyboard(RegistInputPhoneActivity.this, phoneEdit);
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_next:
                    onNextClick();
                    break;
                case R.id.regist_imageViewAutoCode:
                    try {
                        // Tapping the image asks for a new picture only while picDataInfo exists.
                        // The auth code is reset to "0" first, so a previously typed code is not
                        // sent with the refresh.
                        if (picDataInfo != null) {
                            autoCodeClicked = true;
                            // The loader also disables imageCodeView, so repeated taps cannot
                            // start overlapping refreshes until a callback hides the loader.
                            showLoading(true);
                            picDataInfo.setAuthCode("0");
                            refreshImageCode();
                        }
                    } catch (Exception e) {
                        showLoading(false);
                    }
                    break;
                case R.id.login_now:
                    intent = new Intent(RegistInputPhoneActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.navigation_left_btn:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Besides toggling enabled, this swaps background and text colors, and it attaches or removes
     * the click listener, so a disabled button also has no handler.
     */
    private void updateNextButton(boolean enable) {
        if (enable) {
            nextButton.setEnabled(true);
            nextButton.setBackground(getResources().getDrawable(R.drawable.selector_btn_bg));
            nextButton.setTextColor(getResources().getColor(R.color.font_white_enable_button_text));
            nextButton.setOnClickListener(clickListener);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(getResources().getColor(R.color.button_gray_disable));
            nextButton.setTextColor(getResources().getColor(R.color.font_gray_disable_button_text));
            nextButton.setOnClickListener(null);
        }
    }

    /**
     * get image code
     */
    private void refreshImageCode() {
        // On success the row is shown, the new record replaces picDataInfo, its picture is decoded
        // when present, and the input is cleared. On failure with reply code 17 or 18, picDataInfo
        // becomes null, so later image taps do nothing and the next phone check sends null.
        loginHelper.refreshImageCode(picDataInfo, new OnRefreshCheckCodeCallback() {
            @Override
            public void onSuccess(PicDataInfo pic) {
                showLoading(false);
                imageCodeLayout.setVisibility(View.VISIBLE);
                picDataInfo = pic;
                if (picDataInfo != null) {
                    byte[] b = picDataInfo.getsPicData();
                    Bitmap pic2 = BitmapFactory.decodeByteArray(b, 0, b.length);
                    imageCodeView.setImageBitmap(pic2);
                }
                imageCodeEdit.setText("");
            }

            @Override
            public void onFail(FailResult result) {
                showLoading(false);
                if (result.getReplyCode() == 17) {
                    picDataInfo = null;
                }
                if (result.getReplyCode() == 18) {
                    picDataInfo = null;
                }
            }

            @Override
            public void onError(String err) {
                showLoading(false);
                showErrorMessage(err);
            }
        });
    }

    /**
     * Started from the unbind button of the already-bound alert. On success it opens the SMS-code
     * screen with the same extras as requestMessageCode, except that "unbind" is true.
     */
    private void unbindPhone() {
        showLoading(true);
        loginHelper.unBindPhoneNum(phoneNumber, new OnGetMessagePwdExpireTimeCallback() {
            @Override
            public void onSuccess(int pwdExpireTime) {
                showLoading(false);
                Intent intent = new Intent(RegistInputPhoneActivity.this, RegistInputMsgCodeActivity.class);
                intent.putExtra("pwdExpireTime", pwdExpireTime);
                intent.putExtra("phoneNum", phoneNumber);
                intent.putExtra("unbind", true);
                intent.putExtra("code", countryCode);
                startActivity(intent);
            }

            @Override
            public void onFail(FailResult result) {
                showLoading(false);
                result.getMessage();
                if (result.getReplyCode() == 23 || result.getReplyCode() != 31) {
                }
            }

            @Override
            public void onError(String err) {
                showLoading(false);
                showErrorMessage(err);
            }
        });
    }

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void onNextClick() {
        // An empty field stops here with a failure toast and makes no request.
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            HudToast.showToastWithBitmap("请填写手机号", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
        } else {
            // Stored in the static field before the check so the later dialog and callbacks see
            // the same trimmed number.
            phoneNumber = phoneEdit.getText().toString().trim();
            String imageCode = imageCodeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNumber)) {
                // An empty image code blocks the request only when the need check asked for one.
                // In that case the row is forced visible along with the toast.
                if (needImageCode && TextUtils.isEmpty(imageCode)) {
                    imageCodeLayout.setVisibility(View.VISIBLE);
                    HudToast.showToastWithBitmap("请填写验证码", BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
                } else {
                    if (picDataInfo != null) {
                        // Copies the typed code into the record sent with the check; skipped when
                        // a failed refresh has cleared the record.
                        picDataInfo.setAuthCode(imageCode);
                    }
                    showLoading(true);
                    loginHelper.checkImageCodeAndPhoneNum(picDataInfo, phoneNumber, countryCode, needImageCode, new CheckImageCodeAndPhoneNumCallBack() {

                        @Override
                        public void onError(String errMsg) {
                            showLoading(false);
                            showErrorMessage(errMsg);
                        }

                        @Override
                        public void onFail(FailResult result, PicDataInfo pic) {
                            // Forwards to the three-argument overload with a null BindResult, so
                            // all failure handling lives in one place.
                            onFail(result, pic, null);
                        }

                        @Override
                        public void onFail(FailResult result, PicDataInfo pic, BindResult br) {
                            showLoading(false);
                            String message = result.getMessage();
                            // Reply code 22 opens the alert with both login and unbind buttons,
                            // and 104 opens it with a single login button. Code 50 and every other
                            // code show the server's message in a toast.
                            if (result.getReplyCode() == 22) {
                                message = "该手机号已绑定过京东账号,您可以直接使用手机号登录。若使用该手机号注册,需先进行改绑。";
                                showAlertDialog(RegistInputPhoneActivity.this, message, true);
                            } else if (result.getReplyCode() == 104) {
                                message = "该手机号已在京东被其他账号绑定，30天内不可改绑，请用京东账号直接登录。";
                                showAlertDialog(RegistInputPhoneActivity.this, message, false);
                            } else if (result.getReplyCode() == 50) {
                                HudToast.showToastWithBitmap(message, BitmapFactory.decodeResource(RegistInputPhoneActivity.this.getResources(), R.drawable.ic_login_fail));
                            } else {
                                HudToast.showToastWithBitmap(message, BitmapFactory.decodeResource(RegistInputPhoneActivity.this.getResources(), R.drawable.ic_login_fail));
                            }

                            // A failure can carry a new picture. It then replaces the image-code
                            // state and clears the input, so the user must type the new code.
                            if (pic != null) {
                                picDataInfo = pic;
                                byte[] b = picDataInfo.getsPicData();
                                Bitmap pic2 = BitmapFactory.decodeByteArray(b, 0, b.length);
                                imageCodeView.setImageBitmap(pic2);
                                imageCodeEdit.setText("");
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // The loader is still visible at this point; showConfirmDialog hides
                            // it.
                            showConfirmDialog();
                        }

                    });
                }
            }
        }

    }

    /**
     * The dialog cannot be cancelled from outside, and its title includes the stored phone number.
     * OK requests the SMS code, while Cancel only dismisses it and leaves the user on this screen.
     */
    private void showConfirmDialog() {
        showLoading(false);
        LoadingDialogHelper.createBuilder(this)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setTitle(getString(R.string.fresh_send_meg_code_to, phoneNumber))
                .setPositiveButton(R.string.fresh_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestMessageCode();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.fresh_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();

    }

    private void requestMessageCode() {
        // No loader is shown for this request. Success opens the SMS-code screen with "unbind" set
        // to false and passes the expiry time from the callback.
        loginHelper.getMessageCode(phoneNumber, countryCode, new OnGetMessageCodeCallback() {
            @Override
            public void onSuccess(int pwdExpireTime) {
                Intent intent = new Intent(RegistInputPhoneActivity.this, RegistInputMsgCodeActivity.class);
                intent.putExtra("pwdExpireTime", pwdExpireTime);
                intent.putExtra("phoneNum", phoneNumber);
                intent.putExtra("unbind", false);
                intent.putExtra("code", countryCode);
                startActivity(intent);
            }

            @Override
            public void onFail(FailResult result) {
                // The server's message is shown in a toast for every failure reply code.
                String message = result.getMessage();
                if (result.getReplyCode() == 23 || result.getReplyCode() != 31) {
                }
                HudToast.showToastWithBitmap(message, BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            }

            @Override
            public void onError(String err) {
                showErrorMessage(err);
            }
        });
    }

    /**
     * When the flag is true, the alert has two buttons: login, which closes this screen, and
     * unbind, which calls unbindPhone. When it is false, a single done button closes the screen.
     * The dialog cannot be cancelled, so one of these buttons must be used.
     */
    private void showAlertDialog(Context activity, String message, boolean isAccountFrozen) {
        LoadingDialogHelper.DialogBuilder builder = LoadingDialogHelper.createBuilder(this)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setTitle(message);
        if (isAccountFrozen) {
            builder.setPositiveButton(R.string.fresh_login_immediately, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, getResources().getColor(R.color.bg_blue_B_light_blue))
                    .setNegativeButton(R.string.fresh_unbind, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            unbindPhone();
                            dialog.dismiss();
                        }
                    });
        } else {
            builder.setDoneButton(R.string.fresh_login_immediately, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, getResources().getColor(R.color.bg_blue_B_light_blue));
        }
        builder.create()
                .show();
    }

    /**
     * Hiding the loader applies the usual rule to the next button: enabled only with a non-empty
     * number and the box checked.
     */
    private void showLoading(boolean mBool) {
        if (!mBool) {
            progressLayout.setVisibility(View.GONE);
            imageCodeView.setEnabled(true);
            updateNextButton(phoneEdit.getText().length() > 0 && agreeCheckBox.isChecked());
        } else {
            // Showing the loader disables Next and the image without removing Next's listener; the
            // listener is removed only by updateNextButton.
            nextButton.setEnabled(false);
            imageCodeView.setEnabled(false);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showErrorMessage(String error) {
        try {
            // The error text is first read as JSON. For example, {"errMsg":"x"} toasts "x", while
            // {"code":1} has no errMsg and toasts the whole string. Text that is not JSON throws
            // JSONException, which is only printed, so no toast appears.
            JSONObject jo = new JSONObject(error);
            if (jo.isNull("errMsg")) {
                HudToast.showToastWithBitmap(error, BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            } else {
                HudToast.showToastWithBitmap(jo.getString("errMsg"), BitmapFactory.decodeResource(getResources(), R.drawable.ic_login_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to BaseActivity; this class does no cleanup of its own here.
        super.onDestroy();
    }


}
