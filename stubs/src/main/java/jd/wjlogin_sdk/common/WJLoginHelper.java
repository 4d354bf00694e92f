/*
 * Stand-in, written for this project, for the unserved JD sign-in SDK (a sign-in service, which is
 * not rebuilt here). Nobody is ever signed in: there is no ticket (A2) and no user, and signing
 * out succeeds at once. Every call that needs the service (sign-in, sign-up, SMS and picture
 * codes) answers at once through its callback's onFail with REPLY_NO_SERVICE.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.CheckAppSignCallback;
import jd.wjlogin_sdk.common.listener.CheckImageCodeAndPhoneNumCallBack;
import jd.wjlogin_sdk.common.listener.LoginWithTokenCallback;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessageCodeCallback;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.OnNeedImageCodeCallBack;
import jd.wjlogin_sdk.common.listener.OnRefreshCheckCodeCallback;
import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.common.listener.sendMsgCodeCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.PicDataInfo;

public class WJLoginHelper {
    /** Reply code of every call that needs the sign-in service. */
    public static final int REPLY_NO_SERVICE = -1;
    public static final String NO_SERVICE = "Sign-in service not available";

    private final ClientInfo clientInfo;
    private int develop;
    private String guid;
    private String a2;
    private String pin;

    public WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setDevelop(int develop) {
        this.develop = develop;
    }

    public void createGuid() {
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
    }

    public boolean isExistsA2() {
        return a2 != null;
    }

    public boolean isExistsUserInfo() {
        return pin != null;
    }

    public String getA2() {
        return a2;
    }

    /** The signed-in user's pin; "" when nobody is signed in, as the app's callers expect. */
    public String getPin() {
        return pin == null ? "" : pin;
    }

    /** Sets the local user (the debug screen does this by hand); it brings no ticket. */
    public void setPin(String pin) {
        this.pin = pin;
    }

    /** Stands for a sign-in that the user completed: tests call it, the app never does. */
    public void setSignedIn(String a2, String pin) {
        this.a2 = a2;
        this.pin = pin;
    }

    /** Drops the local ticket and user. */
    public void clearLocalOnlineState() {
        a2 = null;
        pin = null;
    }

    public void exitLogin(OnCommonCallback callback) {
        clearLocalOnlineState();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The account last signed in with on this device; null, nobody has signed in. */
    public String getUserAccount() {
        return pin;
    }

    /** The JD app is not installed. */
    public static boolean isJdAppInstalled(Context context) {
        return false;
    }

    public static boolean isJdAppSupportAPI(Context context) {
        return false;
    }

    /** A password sign-in always asks for the password. */
    public boolean isNeedPwdInput() {
        return true;
    }

    private static FailResult noService() {
        return new FailResult(REPLY_NO_SERVICE, NO_SERVICE);
    }

    public void JDLoginWithPassword(String account, String md5Password, PicDataInfo picDataInfo, boolean isRequirePwdCheck, OnLoginCallback callback) {
        if (callback != null) {
            callback.onFail(noService(), null);
        }
    }

    public void sendMsgCodeForPhoneNumLogin(String phone, sendMsgCodeCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void checkMsgCodeForPhoneNumLogin(String phone, String msgCode, OnCommonCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void isNeedImageCode(OnNeedImageCodeCallBack callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void refreshImageCode(PicDataInfo picDataInfo, OnRefreshCheckCodeCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void checkAppSign(String openAppUrl, CheckAppSignCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void loginWithToken(String token, LoginWithTokenCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void bindAccountLogin(String token, OnCommonCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void reqJumpToken(String params, OnReqJumpTokenCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, boolean needImageCode, CheckImageCodeAndPhoneNumCallBack callback) {
        checkImageCodeAndPhoneNum(picDataInfo, phone, "86", needImageCode, callback);
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, String countryCode, boolean needImageCode, CheckImageCodeAndPhoneNumCallBack callback) {
        if (callback != null) {
            callback.onFail(noService(), null);
        }
    }

    public void getMessageCode(String phone, OnGetMessageCodeCallback callback) {
        getMessageCode(phone, "86", callback);
    }

    public void getMessageCode(String phone, String countryCode, OnGetMessageCodeCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void checkMessageCode(String phone, String msgCode, OnCommonCallback callback) {
        checkMessageCode(phone, msgCode, "86", callback);
    }

    public void checkMessageCode(String phone, String msgCode, String countryCode, OnCommonCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void setLoginPassword(String phone, String password, String countryCode, OnCommonCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    public void unBindPhoneNum(String phone, OnGetMessagePwdExpireTimeCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }
}
