/*
 * Stand-in, written for this project, for the unserved JD sign-in SDK (a sign-in service, which is
 * not rebuilt here); the service's side is kept in this process and every call, made on the main
 * thread, answers at once through its callback. An account is a phone's: made by its first SMS sign-in or by registration
 * (phone, SMS code, then a password); its pin is "jd_" and the phone, with "-2", "-3"... for the
 * accounts the phone gets after being unbound from earlier ones. Asking for an SMS code
 * issues a new 6-digit code for the phone and writes it to the log (tag "WJLogin"), which stands
 * in for the SMS. Password sign-in takes the phone or the pin with the password's MD5. A sign-in
 * issues a new ticket (A2) for the pin and records "ticket=pin" in the system property TICKETS,
 * where the shop backend stand-in in the same JVM looks tickets up; signing out removes it. A
 * signed-in user may ask for a one-use token (reqJumpToken), which token sign-in accepts. No
 * picture code is ever asked for; signing in through the JD app answers onFail with
 * REPLY_NO_SERVICE. Unbinding a phone releases it from its account, which keeps its pin and
 * password (password sign-in by pin), and sends the phone a code to register it again with.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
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
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.util.MD5;

public class WJLoginHelper {
    /** Reply code of every call that needs the sign-in service. */
    public static final int REPLY_NO_SERVICE = -1;
    public static final String NO_SERVICE = "Sign-in service not available";
    /** Reply codes of a wrong SMS code, a wrong account or password, an unknown token, and a phone
     *  that has an account already (the app's registration screen reads 22). */
    public static final int REPLY_WRONG_CODE = 7, REPLY_WRONG_PASSWORD = 6, REPLY_BAD_TOKEN = 9, REPLY_PHONE_BOUND = 22;
    /** The system property of the tickets issued and not signed out, "ticket=pin" a line. */
    public static final String TICKETS = "wjlogin.tickets";
    static final String PIN_PREFIX = "jd_";

    /** Per phone with an account, the MD5 of its password, "" while it has none. */
    static final Map<String, String> ACCOUNTS = new HashMap<String, String>();
    /** Per pin of an account whose phone was unbound, the MD5 of its password. */
    static final Map<String, String> UNBOUND = new HashMap<String, String>();
    /** Per phone, the SMS code sent last and not used yet. */
    static final Map<String, String> CODES = new HashMap<String, String>();
    /** Phones whose registration code was checked, waiting for their password. */
    static final Set<String> VERIFIED = new HashSet<String>();
    /** Per one-use token, the pin it signs in. */
    static final Map<String, String> TOKENS = new HashMap<String, String>();
    static final Random RANDOM = new Random();

    private final ClientInfo clientInfo;
    private int develop;
    private String guid;
    private String a2;
    private String pin;
    private String account;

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

    /** Holds a ticket and user on this device. Tests call it to sign in directly, the service
     *  recording nothing (the shop backend stand-in's signIn does that). */
    public void setSignedIn(String a2, String pin) {
        this.a2 = a2;
        this.pin = pin;
    }

    /** Drops the local ticket and user; the service still holds the ticket. */
    public void clearLocalOnlineState() {
        a2 = null;
        pin = null;
    }

    public void exitLogin(OnCommonCallback callback) {
        System.setProperty(TICKETS, System.getProperty(TICKETS, "").replace(a2 + "=" + pin + "\n", ""));
        clearLocalOnlineState();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The account last signed in with on this device, kept after signing out; null before. */
    public String getUserAccount() {
        return account;
    }

    /** The JD app is not installed. */
    public static boolean isJdAppInstalled(Context context) {
        // Always false in this stub, whereas the SDK checks whether the JD app is really on the
        // device.
        return false;
    }

    /**
     * Always false in this stub, so nothing is handed over to the JD app.
     */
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

    private static FailResult wrongCode() {
        return new FailResult(REPLY_WRONG_CODE, "Wrong SMS code");
    }

    /** Sends a new code to the phone: here, the log. */
    private static void sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        Log.i("WJLogin", "SMS to " + phone + ": your code is " + code);
    }

    /** Whether the code is the phone's last one; a right code is used up. */
    private static boolean useCode(String phone, String code) {
        if (code == null || !code.equals(CODES.get(phone))) {
            return false;
        }
        CODES.remove(phone);
        return true;
    }

    /** The pin of the phone's account: the first of "jd_" and the phone, then with "-2", "-3"...
     *  that no unbound account has. */
    static String pin(String phone) {
        String pin = PIN_PREFIX + phone;
        for (int n = 2; UNBOUND.containsKey(pin); n++) {
            pin = PIN_PREFIX + phone + "-" + n;
        }
        return pin;
    }

    /** Signs the pin in with a new ticket, which the service records. */
    private void signIn(String account, String pin) {
        String ticket = "a2-" + UUID.randomUUID();
        System.setProperty(TICKETS, System.getProperty(TICKETS, "") + ticket + "=" + pin + "\n");
        setSignedIn(ticket, pin);
        this.account = account;
    }

    public void JDLoginWithPassword(String account, String md5Password, PicDataInfo picDataInfo, boolean isRequirePwdCheck, OnLoginCallback callback) {
        String phone = account.startsWith(PIN_PREFIX) ? account.substring(PIN_PREFIX.length()).split("-")[0] : account;
        String password;
        password = UNBOUND.containsKey(account) ? UNBOUND.get(account)
                : account.equals(phone) || account.equals(pin(phone)) ? ACCOUNTS.get(phone) : null;
        if (password == null || password.isEmpty() || !password.equals(md5Password)) {
            if (callback != null) {
                callback.onFail(new FailResult(REPLY_WRONG_PASSWORD, "Wrong account or password"), null);
            }
            return;
        }
        signIn(account, UNBOUND.containsKey(account) ? account : pin(phone));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void sendMsgCodeForPhoneNumLogin(String phone, sendMsgCodeCallback callback) {
        sendCode(phone);
        if (callback != null) {
            callback.onSuccess(new SuccessResult(60));
        }
    }

    /** The right code signs the phone's account in, making one for a new phone. */
    public void checkMsgCodeForPhoneNumLogin(String phone, String msgCode, OnCommonCallback callback) {
        if (!useCode(phone, msgCode)) {
            if (callback != null) {
                callback.onFail(wrongCode());
            }
            return;
        }
        if (!ACCOUNTS.containsKey(phone)) {
            ACCOUNTS.put(phone, "");
        }
        signIn(phone, pin(phone));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** No picture code is needed. */
    public void isNeedImageCode(OnNeedImageCodeCallBack callback) {
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public void refreshImageCode(PicDataInfo picDataInfo, OnRefreshCheckCodeCallback callback) {
        if (callback != null) {
            // This stub always fails here, while the SDK fetches a fresh picture code from the
            // sign-in service.
            callback.onFail(noService());
        }
    }

    public void checkAppSign(String openAppUrl, CheckAppSignCallback callback) {
        if (callback != null) {
            callback.onFail(noService());
        }
    }

    /** Signs in the pin a token issued by reqJumpToken stands for; true if the token was one. */
    private boolean redeem(String token) {
        String tokenPin;
        tokenPin = TOKENS.remove(token);
        if (tokenPin != null) {
            signIn(tokenPin, tokenPin);
        }
        return tokenPin != null;
    }

    public void loginWithToken(String token, LoginWithTokenCallback callback) {
        if (redeem(token)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFail(new FailResult(REPLY_BAD_TOKEN, "Unknown token"));
        }
    }

    public void bindAccountLogin(String token, OnCommonCallback callback) {
        if (redeem(token)) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFail(new FailResult(REPLY_BAD_TOKEN, "Unknown token"));
        }
    }

    /** A one-use token for the signed-in user and the sign-in page that takes it. */
    public void reqJumpToken(String params, OnReqJumpTokenCallback callback) {
        if (!isExistsA2()) {
            if (callback != null) {
                callback.onFail(new FailResult(REPLY_BAD_TOKEN, "Not signed in"));
            }
            return;
        }
        String token = "token-" + UUID.randomUUID();
        TOKENS.put(token, pin);
        if (callback != null) {
            callback.onSuccess("https://login.portal.example/cgi-bin/m/tokenjump", token);
        }
    }

    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, boolean needImageCode, CheckImageCodeAndPhoneNumCallBack callback) {
        checkImageCodeAndPhoneNum(picDataInfo, phone, "86", needImageCode, callback);
    }

    /** A phone may register while it has no account. */
    public void checkImageCodeAndPhoneNum(PicDataInfo picDataInfo, String phone, String countryCode, boolean needImageCode, CheckImageCodeAndPhoneNumCallBack callback) {
        boolean bound;
        bound = ACCOUNTS.containsKey(phone);
        if (callback == null) {
            return;
        } else if (bound) {
            callback.onFail(new FailResult(REPLY_PHONE_BOUND, "The phone has an account already"), null);
        } else {
            callback.onSuccess();
        }
    }

    public void getMessageCode(String phone, OnGetMessageCodeCallback callback) {
        getMessageCode(phone, "86", callback);
    }

    public void getMessageCode(String phone, String countryCode, OnGetMessageCodeCallback callback) {
        sendCode(phone);
        if (callback != null) {
            callback.onSuccess(60);
        }
    }

    public void checkMessageCode(String phone, String msgCode, OnCommonCallback callback) {
        checkMessageCode(phone, msgCode, "86", callback);
    }

    /** The right registration code lets the phone set its password. */
    public void checkMessageCode(String phone, String msgCode, String countryCode, OnCommonCallback callback) {
        boolean right = useCode(phone, msgCode);
        if (right) {
            VERIFIED.add(phone);
        }
        if (callback == null) {
            return;
        } else if (right) {
            callback.onSuccess();
        } else {
            callback.onFail(wrongCode());
        }
    }

    /** Makes the checked phone's account with the password; it does not sign in. */
    public void setLoginPassword(String phone, String password, String countryCode, OnCommonCallback callback) {
        boolean made;
        made = VERIFIED.remove(phone) && !ACCOUNTS.containsKey(phone);
        if (made) {
            ACCOUNTS.put(phone, MD5.encrypt32(password));
        }
        if (callback == null) {
            return;
        } else if (made) {
            callback.onSuccess();
        } else {
            callback.onFail(new FailResult(REPLY_WRONG_CODE, "Check the phone's SMS code first"));
        }
    }

    /** Releases the phone from its account and sends it a code (valid 60 s) to register with. */
    public void unBindPhoneNum(String phone, OnGetMessagePwdExpireTimeCallback callback) {
        String pin = pin(phone);
        if (ACCOUNTS.containsKey(phone)) {
            UNBOUND.put(pin, ACCOUNTS.remove(phone));
        }
        sendCode(phone);
        if (callback != null) {
            callback.onSuccess(60);
        }
    }
}
