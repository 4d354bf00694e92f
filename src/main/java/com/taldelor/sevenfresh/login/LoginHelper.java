/*
 * Runs the sign-in paths of the login screen on top of a shared login SDK helper: SMS code,
 * password with an optional picture code, third-party app authorization, and account-token
 * binding. It also runs the common post-login work. The SMS and password paths report progress
 * through a LoginCallback; on success they, like the token paths, call onLoginSuccess.
 * onLoginSuccess binds the push client and fires two requests at once, one for membership info and
 * one for the default address. Each response handler sets a loaded flag and calls tryFinishLogin,
 * which acts only once both flags are set. It then sends the pending broadcasts and either opens a
 * jump URL or starts the target Intent, ending with a LOGIN_FINISH broadcast. Callers set the
 * target Intent, login type and jump URL before login completes, and the single shared instance
 * carries this state across Activities.
 */
package com.taldelor.sevenfresh.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.ParamBuilder;
import com.weltetia.jdpush_new.JDPushManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.DefaultAddressBean;
import com.taldelor.sevenfresh.bean.MembershipInfoBean;
import com.taldelor.sevenfresh.fragment.HomeFragment2;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.request.address.AddressRequests;
import com.taldelor.sevenfresh.h.user.UserApi;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;
import com.taldelor.sevenfresh.widget.x5web.X5WebView;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.CheckAppSignCallback;
import jd.wjlogin_sdk.common.listener.LoginWithTokenCallback;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.common.listener.sendMsgCodeCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.PicDataInfo;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    private static final String TAG = "LoginActivity";

    private static LoginHelper instance;
    private Activity activity;
    /**
     * Chosen by setLoginType. tryFinishLogin only tests for the value 5; together with a non-empty
     * jumpUrl, that value routes completion through openJumpUrl instead of targetIntent.
     */
    private int loginType = 0;
    /**
     * Page handed to openJumpUrl after login. When it is empty, type 5 falls back to the
     * targetIntent path.
     */
    private String jumpUrl = "";
    /**
     * Countdown value for resending the SMS code. It starts at 60 and is replaced by the server's
     * value whenever sendSmsCode succeeds.
     */
    private int smsCountdown = 60;

    private WJLoginHelper wjLoginHelper;
    /**
     * Picture-code challenge from the last failed password login. It is sent back with the typed
     * answer on the next attempt, replaced by refreshImageCode, and set to null by that method on
     * reply codes 17 or 18.
     */
    private PicDataInfo picDataInfo;

    /**
     * Activity to open once login completes. MembershipInfoCallback may add icon and url extras to
     * it, and tryFinishLogin starts it and then clears it.
     */
    private Intent targetIntent;
    /**
     * Set by the membership and address handlers on both success and error. tryFinishLogin
     * proceeds only when both are true and resets them, so each login runs the finish step once.
     */
    private boolean membershipLoaded = false;
    private boolean addressLoaded = false;

    // 会员入会信息
    private Intent orderedBroadcastIntent;
    /**
     * Built only when the default address has a positive store id; tryFinishLogin sends it and
     * then clears it.
     */
    private Intent addressBroadcastIntent;

    private LoginHelper(Activity activity) {
        this.activity = activity;
        // Shared SDK helper; the same object also supplies the user pin and the client info used
        // later in this class.
        wjLoginHelper = com.jd.http.group.LoginHelper.getHelper();
    }

    /**
     * One instance is kept for the life of the process. Each call binds it to the Activity
     * passed in.
     */
    public static LoginHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new LoginHelper(activity);
        } else {
            // Rebinding matters because dialogs, WebViews, broadcasts and the casts to
            // BaseActivity all use this field, so a stale Activity would otherwise receive them.
            instance.activity = activity;
        }
        return instance;
    }

    public String getAccount() {
        return wjLoginHelper.getUserAccount();
    }

    public void openFindPassword() {
        WebViewActivity.startWithTitle(activity,
                "https://login.portal.example/cgi-bin/m/mfindpwd?show_title=0&appid=YOUR_APP_ID&returnurl=http%3A//wjlogina?status%3Dtrue%26action%3Dlogin",
                "找回密码",
                0);
    }

    /**
     * Turns the privacy notice into text with tappable links. Phone mode links three documents;
     * account mode links only the privacy policy.
     */
    public void setPrivacyText(TextView textView, boolean isTypePhone) {
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpans set
        // below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (isTypePhone) {
            String privacyText = activity.getResources().getString(R.string.fresh_user_privacy_policy_all);
            SpannableString spannableString = new SpannableString(privacyText);
            // Offsets are fixed character positions in fresh_user_privacy_policy_all: characters
            // 0–7 are grey and the rest link blue, with links over 7–20, 21–31 and 33 to the end.
            // Editing that string means moving these numbers, and a string shorter than 33
            // characters makes setSpan throw.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#898989")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00698C")), 7, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each link reads its URL from ParamBuilder config first and falls back to the
                    // built-in address only when that value is empty.
                    String clientProtocol = ParamBuilder.getString("regist_protocol");
                    if (TextUtils.isEmpty(clientProtocol)) {
                        clientProtocol = "https://grocer.example/reg-protocal.html";
                    }
                    WebViewActivity.startWithTitle(activity, clientProtocol, "", 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // With the underline removed, the links are marked only by the blue color
                    // span.
                    ds.setUnderlineText(false);
                }
            }, 7, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String userProtocol = ParamBuilder.getString("agreement");
                    if (TextUtils.isEmpty(userProtocol)) {
                        userProtocol = "https://help.portal.example/help/app/register_info.html";
                    }
                    WebViewActivity.startWithTitle(activity, userProtocol, "", 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 21, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String policy = ParamBuilder.getString("policy");
                    if (TextUtils.isEmpty(policy)) {
                        policy = "https://help.portal.example/help/app/private_policy.html";
                    }
                    WebViewActivity.startWithTitle(activity, policy, "", 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 33, privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        } else {
            String privacyText = activity.getResources().getString(R.string.fresh_user_privacy_policy_account);
            SpannableString spannableString = new SpannableString(privacyText);
            // Account mode uses fresh_user_privacy_policy_account, with a 9-character grey prefix
            // and a single privacy-policy link over the rest of the text.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#898989")), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00698C")), 9, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String policy = ParamBuilder.getString("policy");
                    if (TextUtils.isEmpty(policy)) {
                        policy = "https://help.portal.example/help/app/private_policy.html";
                    }
                    WebViewActivity.startWithTitle(activity, policy, "", 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 9, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    /**
     * Requests an SMS login code. onStart fires first, and each SDK outcome (success, error or
     * fail) then calls onFinish.
     */
    public void sendSmsCode(String phone, final LoginCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        wjLoginHelper.sendMsgCodeForPhoneNumLogin(phone, new sendMsgCodeCallback() {
            @Override
            public void onSuccess(SuccessResult successResult) {
                // The server supplies the countdown value. Callers read it through getSmsCountdown
                // after onSuccess, so it has to be stored before the callback runs.
                smsCountdown = successResult.getIntVal();
                if (callback != null) {
                    callback.onSuccess();
                    callback.onFinish();
                }
            }

            @Override
            public void onError(String s) {
                if (callback != null) {
                    callback.onFinish();
                }
                // The error string is parsed as JSON, and its errMsg field is shown when present.
                // For example, {"errMsg":"x"} shows x, {"code":1} shows the whole string, and a
                // non-JSON string such as timeout throws JSONException, so nothing is shown.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errMsg = null;
                    if (!jsonObject.isNull("errMsg")) {
                        errMsg = jsonObject.getString("errMsg");
                    }
                    if (errMsg != null) {
                        showToast(errMsg);
                    } else {
                        showToast(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(FailResult failResult) {
                if (callback != null) {
                    callback.onFinish();
                }
                // An empty fail message shows nothing. This path uses HudToast directly rather
                // than showToast's failure icon.
                if (!TextUtils.isEmpty(failResult.getMessage())) {
                    HudToast.showToast(failResult.getMessage());
                }
            }
        });
    }

    /**
     * Verifies the SMS code. On success the caller hears only onFinish; completion continues
     * through onLoginSuccess and its broadcasts.
     */
    public void checkSmsCode(final String phone, String smsCode, final LoginCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        wjLoginHelper.checkMsgCodeForPhoneNumLogin(phone, smsCode, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onFinish();
                }
                // Storing the phone under phone_login_key records an SMS login, whereas the
                // password path stores an empty string there.
                ParamBuilder.putString("phone_login_key", phone);
                onLoginSuccess();
            }

            @Override
            public void onError(String s) {
                if (callback != null) {
                    callback.onFinish();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errMsg = null;
                    if (!jsonObject.isNull("errMsg")) {
                        errMsg = jsonObject.getString("errMsg");
                    }
                    if (errMsg != null) {
                        showToast(errMsg);
                    } else {
                        showToast(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(FailResult failResult) {
                if (callback != null) {
                    callback.onFinish();
                }
                String errMsg = failResult.getMessage();
                showToast(errMsg);
            }
        });
    }

    public void loginWithPassword(String account, String password, boolean isRequirePwdCheck, String authCode, final LoginCallback callback) {
        // When the pre-check is requested and the SDK reports that no password input is needed,
        // the method returns before onStart, so the caller gets no callback at all.
        if (isRequirePwdCheck) {
            if (!wjLoginHelper.isNeedPwdInput()) {
                return;
            }
        }
        if (callback != null) {
            callback.onStart();
        }
        // A challenge kept from an earlier failure goes back with the user's typed answer. Without
        // a stored challenge, picDataInfo is null and the request is sent without one.
        if (picDataInfo != null && !TextUtils.isEmpty(authCode)) {
            picDataInfo.setAuthCode(authCode);
        }
        // The SDK receives the MD5.encrypt32 digest of the password rather than the typed text.
        wjLoginHelper.JDLoginWithPassword(account, MD5.encrypt32(password), picDataInfo, isRequirePwdCheck,
                new OnLoginCallback() {

                    @Override
                    public void onError(String s) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String errMsg = null;
                            if (!jsonObject.isNull("errMsg")) {
                                errMsg = jsonObject.getString("errMsg");
                            }
                            if (errMsg != null) {
                                showToast(errMsg);
                            } else {
                                showToast(s);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Clearing phone_login_key marks a password login. onLoginSuccess is
                        // started before the caller hears onSuccess and onFinish.
                        ParamBuilder.putString("phone_login_key", "");
                        onLoginSuccess();
                        if (callback != null) {
                            callback.onSuccess();
                            callback.onFinish();
                        }
                    }

                    @Override
                    public void onFail(FailResult failResult, PicDataInfo picDataInfo) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        try {
                            String errMsg = failResult.getMessage();
                            // A non-null challenge means a picture code is now required. It is
                            // stored for the next attempt, and the caller gets onPicCodeError with
                            // code 2 so it can show the image.
                            if (picDataInfo != null) {
                                LoginHelper.this.picDataInfo = picDataInfo;
                                byte[] buf = LoginHelper.this.picDataInfo.getsPicData();
                                BitmapFactory.decodeByteArray(buf, 0, buf.length);
                                if (callback != null) {
                                    callback.onPicCodeError(2, errMsg);
                                }
                            }
                            showToast(errMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(FailResult failResult, JumpResult jumpResult, PicDataInfo picDataInfo) {
                        if (callback != null) {
                            callback.onFinish();
                        }
                        try {
                            String errMsg = failResult.getMessage();
                            if (picDataInfo != null) {
                                LoginHelper.this.picDataInfo = picDataInfo;
                                byte[] buf = LoginHelper.this.picDataInfo.getsPicData();
                                BitmapFactory.decodeByteArray(buf, 0, buf.length);
                                if (callback != null) {
                                    callback.onPicCodeError(2, errMsg);
                                }
                            }
                            String result = "url:" + jumpResult.getUrl();
                            String token = jumpResult.getToken();
                            if (token != null) {
                                result += ", jumpToken:" + token;
                            }
                            // This fail variant carries a jump URL and token for extra SMS
                            // verification, and the dialog offers to open that page; errors while
                            // handling it are caught and only printed.
                            showSmsVerifyDialog(jumpResult.getUrl(), jumpResult.getToken(), failResult.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Does nothing, not even onStart, when no challenge is stored, because the SDK refresh needs
     * the previous PicDataInfo.
     */
    public void refreshImageCode(final LoginCallback callback) {
        if (picDataInfo != null) {
            if (callback != null) {
                callback.onStart();
            }
            // Overwrites any answer typed for the old image before the challenge goes back to the
            // SDK.
            picDataInfo.setAuthCode("0");
            wjLoginHelper.refreshImageCode(picDataInfo, new OnRefreshCheckCodeCallback() {
                @Override
                public void onSuccess(PicDataInfo picDataInfo) {
                    // A null result keeps the old challenge instead of clearing it.
                    if (picDataInfo != null) {
                        LoginHelper.this.picDataInfo = picDataInfo;
                    }
                    if (callback != null) {
                        callback.onSuccess();
                        callback.onFinish();
                    }
                }

                @Override
                public void onError(String s) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onFail(FailResult failResult) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    int code = failResult.getReplyCode();
                    // Reply codes 17 and 18 drop the stored challenge and report onPicCodeError
                    // with code 3; other fail codes keep it, and onError reports only onFinish.
                    if (code == 17 || code == 18) {
                        LoginHelper.this.picDataInfo = null;
                        if (callback != null) {
                            callback.onPicCodeError(3, "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Common completion for the successful login paths. It requires activity to be a BaseActivity,
     * because both requests cast it. It binds the push client to the user's pin, then starts the
     * membership and address requests together. Their responses can arrive in either order, which
     * is why the final step waits in tryFinishLogin.
     */
    public void onLoginSuccess() {
        Logger.log(TAG, "---------commonLoginSuccess---------");
        // 设置pushId
        JDPushManager.bindClientId(activity, 0, com.jd.http.group.LoginHelper.getHelper().getPin(), null);
        // 获取会员店信息
        UserApi.login((BaseActivity) activity, new MembershipInfoCallback());
        // 获取默认收货地址
        AddressRequests.getDefaultAddress((BaseActivity) activity, new HttpGroup.ResultCallback() {
            @Override
            public void onResponse2(HttpResult httpResult) {
                try {
                    JSONObject resultObj = new JSONObject(httpResult.getBody());
                    JSONObject dataObj = resultObj.isNull("data") ? null : resultObj.getJSONObject("data");
                    // A missing code becomes -1 and missing data becomes null, so either case
                    // skips the address update without throwing.
                    int resultCode = resultObj.isNull("code") ? -1 : resultObj.getInt("code");

                    if (resultCode == 0 && dataObj != null) {
                        DefaultAddressBean defaultAddressBean = (DefaultAddressBean) GsonUtils.fromJson(dataObj.toString(), new TypeToken<DefaultAddressBean>() {
                        }.getType());
                        // Only an address tied to a store (id above 0) is saved through
                        // LocationHelper and queued as an ACTION_UPDATE_ADDRESS broadcast; for
                        // example, store id 0 leaves the saved location untouched.
                        if (defaultAddressBean != null && defaultAddressBean.getDefaultAddress() != null && defaultAddressBean.getDefaultAddress().getStoreId() > 0) {
                            LocationHelper.saveAddress(defaultAddressBean.getDefaultAddress(), String.valueOf(defaultAddressBean.getDefaultAddress().getStoreId()));
                            addressBroadcastIntent = new Intent("ACTION_UPDATE_ADDRESS");
                            addressBroadcastIntent.putExtra("addressBean", defaultAddressBean.getDefaultAddress());
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marked loaded even when parsing failed or no address applied, so a bad response
                // cannot block login completion.
                addressLoaded = true;
                tryFinishLogin();
            }

            @Override
            public void onError2(HttpError httpError) {
                // An HTTP error also counts as loaded, for the same reason.
                addressLoaded = true;
                tryFinishLogin();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 结束Activity，返回上一页面
     */
    private void finishActivity() {
        // Does not call finish on the Activity; it only broadcasts LOGIN_FINISH for whichever
        // receiver handles that action.
        Logger.log(TAG, "---------finishActivity  id:" + activity.getTaskId());
        if (activity != null) {
            Intent intent = new Intent("LOGIN_FINISH");
            activity.sendBroadcast(intent);
            Logger.log(TAG, "---------:activity.finish()" + activity.toString() + "  id:" + activity.getTaskId());
        }
    }

    /********************************
     *        三方授权登录          *
     ********************************/
    public void loginWithJdApp() {
        /*********************调用京东app授权登录方法**************************/
        // 第一步：判断京东App是否支持当前API
        if (!WJLoginHelper.isJdAppInstalled(XstoreApp.initComponents().getApplicationContext())) {
            // Both checks stop with a toast before any SDK call; the second rejects installed
            // versions that lack the needed API.
            showToast("抱歉，您尚未安装京东APP");
            return;
        }
        if (!WJLoginHelper.isJdAppSupportAPI(XstoreApp.initComponents().getApplicationContext())) {
            showToast("抱歉，您安装的京东商城版本过低，请更新京东商城APP");
            return;
        }

        // 第二步：授权登录京东App
        wjLoginHelper.checkAppSign("jdLogin.openApp.jdMobile://virtual?action=thirdPartyLogin", new CheckAppSignCallback() {
            // Success here only logs; no login completion runs from this callback.
            @Override
            public void onSuccess() {
                //授权登录跳转京东app，进行授权
                Log.i(TAG, "授权登录成功-----jdLogin");
            }

            @Override
            public void onError(String s) {
                HudToast.showToast(s);
            }

            @Override
            public void onFail(FailResult failResult) {
                HudToast.showToast(failResult.getMessage());
            }
        });

    }

    /**
     * Completes login from an authorization token. Unlike the SMS and password paths, it reports
     * only through toasts, not through a LoginCallback.
     */
    public void loginWithThirdToken(String token) {
        wjLoginHelper.loginWithToken(token, new LoginWithTokenCallback() {
            @Override
            public void onSuccess() {
                Logger.log(TAG, "授权登录成功----thirdLogin");
                HudToast.showToastRes(R.string.fresh_authorization_successful);
                onLoginSuccess();
            }

            @Override
            public void onError(String s) {
                Logger.log(TAG, "授权登录 error");
                HudToast.showToastRes(R.string.fresh_authorization_error_reason);
            }

            @Override
            public void onFail(FailResult failResult) {
                Logger.log(TAG, "授权登录" + failResult.getMessage());
                HudToast.showToastRes(R.string.fresh_authorization_fail_reason);
            }
        });
    }

    // 获取跳转token后在WebView中打开目标页
    public void openJumpUrl(final String url) throws JSONException {
        // Asks the SDK for a session jump token for url, passing JSON with action "to" and the
        // target address.
        JSONObject paramsObj = new JSONObject();
        paramsObj.put("action", "to");
        paramsObj.put("to", url);
        wjLoginHelper.reqJumpToken(paramsObj.toString(), new OnReqJumpTokenCallback() {
            @Override
            public void onSuccess(String jumpUrl, String jumpToken) {
                // For jumpUrl J, token T and url u?a=b, this gives J?wjmpkey=T&to=u%3Fa%3Db,
                // because Uri.encode escapes the target's reserved characters.
                String urlExt = jumpUrl + "?wjmpkey=" + jumpToken + "&to=" + Uri.encode(url);
                // The WebView is not added to any layout here. It loads the page so that
                // LoginWebViewClient can broadcast LOGIN_FINISH when loading ends or fails.
                X5WebView webView = new X5WebView(activity);
                webView.loadUrl(urlExt);
                webView.setWebViewClient(new LoginHelper.LoginWebViewClient());
            }

            @Override
            public void onFail(FailResult failResult) {
                // On failure the page is skipped and the login flow simply ends.
                finishActivity();
            }

            @Override
            public void onError(String s) {
                finishActivity();
            }
        });
    }

    /**
     * Binds the session using the token extra of the Intent. Errors follow the same
     * errMsg-or-raw-string toast rule as the SMS path, and empty fail messages are not shown.
     */
    public void loginWithAccountToken(Intent intent) {
        Logger.log(TAG, "---------toApp---------");
        String token = intent.getStringExtra("token");
        wjLoginHelper.bindAccountLogin(token, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                HudToast.showToastWithIcon(R.string.fresh_login_successful, R.drawable.ic_login_successful);
                onLoginSuccess();
            }

            @Override
            public void onError(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errMsg = null;
                    if (!jsonObject.isNull("errMsg")) {
                        errMsg = jsonObject.getString("errMsg");
                    }
                    if (errMsg != null) {
                        showToast(errMsg);
                    } else {
                        showToast(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(FailResult failResult) {
                if (!TextUtils.isEmpty(failResult.getMessage())) {
                    showToast(failResult.getMessage());
                }
            }
        });
    }

    /**
     * Failure-styled toast used by most error paths; success messages use other HudToast calls.
     */
    private void showToast(String message) {
        HudToast.showToastWithIcon(message, R.drawable.ic_login_fail);
    }

    /** 展示短信验证码弹框 */
    private void showSmsVerifyDialog(final String url, final String token, String errorMsg) {
        // The dialog cannot be dismissed by tapping outside it. OK opens the verification page
        // only when url is non-empty, and Cancel just closes it.
        LoadingDialogHelper.createBuilder(activity)
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setMessage(errorMsg)
                .setPositiveButton(R.string.fresh_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(url)) {
                                    String smsUrl = buildSmsUrl(url, token);
                                    WebViewActivity.startWithTitle(activity, smsUrl, "短信验证", 0);
                                }
                                dialog.dismiss();
                            }
                        },
                        activity.getResources().getColor(R.color.bg_blue_B_light_blue))
                .setNegativeButton(R.string.fresh_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create().show();
    }

    /**
     * android端获取短信验证码跳转链接加参数：
     * returnurl=openApp.fengkongfinish://communication
     *
     * @param url       wjloginhelper.onfail中返回的url
     * @param token     wjloginhelper.onfail中返回的token
     * @return 短信验证url
     */
    private String buildSmsUrl(String url, String token) {
        // For url U, app id A and token T, this gives U?appid=A&token=T followed by the fixed
        // returnurl; a null token is formatted as the text null.
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=openApp.fengkongfinish://communication", url, com.jd.http.group.LoginHelper.buildClientInfo().getDwAppID(), token);
    }

    public int getSmsCountdown() {
        return smsCountdown;
    }

    public PicDataInfo getPicDataInfo() {
        return picDataInfo;
    }

    /**
     * Must be set before login completes. MembershipInfoCallback chooses between adding extras and
     * building a broadcast depending on whether it is set, and tryFinishLogin starts it once.
     */
    public void setTargetIntent(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    /**
     * Only the value 5 has meaning in this class, where it works together with setJumpUrl.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * synchronized guards the check-and-reset of the two flags. Whichever response arrives second
     * does the work, and the reset stops a repeat call from running it again.
     */
    private synchronized void tryFinishLogin() {
        if (membershipLoaded && addressLoaded && activity != null) {
            membershipLoaded = false;
            addressLoaded = false;
            MainActivity.refreshSettings();
            // Membership info goes out as an ordered broadcast and the address as a normal one.
            // Both are cleared after sending, so a later login cannot resend them.
            if (orderedBroadcastIntent != null) {
                activity.sendOrderedBroadcast(orderedBroadcastIntent, null);
                orderedBroadcastIntent = null;
            }
            if (addressBroadcastIntent != null) {
                activity.sendBroadcast(addressBroadcastIntent);
                addressBroadcastIntent = null;
            }
            // Type 5 with a jump URL hands off to openJumpUrl, which sends LOGIN_FINISH itself
            // after the page loads or fails or the token request fails; an exception from it
            // finishes at once.
            if (loginType == 5 && !TextUtils.isEmpty(jumpUrl)) {
                try {
                    openJumpUrl(jumpUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    finishActivity();
                }
            } else {
                // Otherwise the target Activity, if any, starts before the finish broadcast, and
                // LOGIN_FINISH is sent either way.
                if (targetIntent != null && activity != null) {
                    activity.startActivity(targetIntent);
                    targetIntent = null;
                    finishActivity();
                } else {
                    finishActivity();
                }
            }
        }
    }

    /**
     * Ends the login flow when the jump page finishes loading or reports an error; the page-start
     * and URL-loading overrides only defer to the base class.
     */
    class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {

            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            finishActivity();
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            finishActivity();
        }
    }


    /**
     * Handles the membership response from onLoginSuccess. It prepares the membership popup data,
     * then marks membership as loaded.
     */
    public class MembershipInfoCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult httpResult) {
            try {
                JSONObject resultObj = new JSONObject(httpResult.getBody());
                JSONObject dataObj = resultObj.isNull("data") ? null : resultObj.getJSONObject("data");
                int resultCode = resultObj.isNull("code") ? -1 : resultObj.getInt("code");

                if (resultCode == 0 && dataObj != null) {
                    MembershipInfoBean membershipInfoBean = (MembershipInfoBean) GsonUtils.fromJson(dataObj.toString(), new TypeToken<MembershipInfoBean>() {
                    }.getType());
                    // Only a non-empty icon triggers the membership popup; it also sets
                    // HomeFragment2's popupBlocked and needRefresh flags.
                    if (membershipInfoBean != null && !TextUtils.isEmpty(membershipInfoBean.getIcon())) {
                        HomeFragment2.popupBlocked = true;
                        HomeFragment2.needRefresh = true;
                        // With a target Intent, the icon and url travel on it. Without one, they
                        // go into an ordered broadcast with the login-success action, which
                        // tryFinishLogin sends.
                        if (targetIntent != null) {
                            // 直接跳转到活动页
                            targetIntent.putExtra("icon", membershipInfoBean.getIcon());
                            if (!TextUtils.isEmpty(membershipInfoBean.getUrl())) {
                                targetIntent.putExtra("url", membershipInfoBean.getUrl());
                            }
                        } else {
                            orderedBroadcastIntent = new Intent();
                            orderedBroadcastIntent.putExtra("icon", membershipInfoBean.getIcon());
                            if (!TextUtils.isEmpty(membershipInfoBean.getUrl())) {
                                orderedBroadcastIntent.putExtra("url", membershipInfoBean.getUrl());
                            }
                            orderedBroadcastIntent.setAction("jd.sevenfresh.login.success");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set regardless of the parse outcome, so completion still happens when the body is
            // malformed.
            membershipLoaded = true;
            tryFinishLogin();
        }

        @Override
        public void onError2(HttpError httpError) {
            membershipLoaded = true;
            tryFinishLogin();
        }

        @Override
        public void onComplete() {

        }
    }
}
