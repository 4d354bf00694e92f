/*
 * Robolectric tests that drive sign-in by SMS code, by password and by an issued token, plus
 * registration and sign-out, through the app's own activities against the shop backend started in
 * setUp. Each test gets a fresh phone number, and the SMS codes it needs are read back from log
 * entries tagged "WJLogin". Waiting helpers hand waitFor a Callable that yields null until its
 * condition holds and a non-null value once it does. The mine-tab helper builds a MainActivity to
 * read the signed-in name as the backend reports it, and tearDown clears local sign-in state so
 * the next test starts signed out.
 */
package com.taldelor.sevenfresh.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.taldelor.sevenfresh.activity.BrowseSupport.started;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static testsupport.Waiting.idle;
import static testsupport.Waiting.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.http.group.CartParams;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.SettingActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import jd.wjlogin_sdk.common.listener.OnReqJumpTokenCallback;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.util.MD5;
import shopbackend.ShopBackend;
import testsupport.Taps;

/**
 * Signing in from the app's own screens against the sign-in service stand-in, which sends SMS
 * codes to the log, and the local shop backend, which knows a ticket's user by its pin.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The test's phone number, "139" plus eight digits, set anew in setUp before each test.
     */
    private String phone;

    /**
     * Runs before each test: it resets shared helpers and starts the backend before any activity
     * is built.
     */
    @Before
    public void setUp() {
        // HudToast keeps one Toast across the tests of a JVM; this test's application shows a new one.
        HudToast.toast = null;
        // tap() also calls forget before each tap, so every tap in the tests starts from this same
        // state.
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("");
        // nanoTime % 100000000 is 0 to 99999999, and adding 100000000 always gives nine digits
        // starting with 1, which substring(1) drops. For example, …00001234 becomes 100001234,
        // then "00001234", so the phone is "13900001234", eleven digits.
        phone = "139" + String.valueOf(System.nanoTime() % 100000000 + 100000000).substring(1);
    }

    @After
    public void tearDown() {
        // Without this, a sign-in from one test would carry into the next one's isLoggedIn checks.
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void rightSmsCodeSignsInOpensTheWaitingAddressListAndTheMineTabShowsTheUser() {
        Intent afterLogin = new Intent(RuntimeEnvironment.getApplication(), AddressReceiverActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("afterLoginIntent", afterLogin);
        // The afterLoginIntent extra names the screen that sign-in should open on success, which
        // is checked at the end.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        View tab = tab(login, PhoneLoginFragment.class);
        edit(tab.findViewById(R.id.edt_phone)).setText(phone);
        tap(tab.findViewById(R.id.agreement_ll));
        tap(tab.findViewById(R.id.tv_send_code));
        String code = smsCode(phone);

        // The wrong code only has to differ from the real one: "000000" unless that is the real
        // code, then "000001".
        edit(tab.findViewById(R.id.edt_code)).setText(code.equals("000000") ? "000001" : "000000");
        // With a phone, a ticked agreement and a six-digit code, the button must already be
        // enabled, or the tap below would prove nothing.
        assertTrue(tab.findViewById(R.id.btn_login).isEnabled());
        tap(tab.findViewById(R.id.btn_login));
        awaitToast("Wrong SMS code");
        assertFalse(LoginHelper.isLoggedIn());
        assertFalse(login.isFinishing());

        edit(tab.findViewById(R.id.edt_code)).setText(code);
        tap(tab.findViewById(R.id.btn_login));
        // Success must both start the waiting address screen and finish the sign-in screen, so
        // both are awaited.
        waitFor(new Callable<Intent>() {
            public Intent call() {
                return started(login, AddressReceiverActivity.class);
            }
        });
        waitFor(finished(login));
        assertTrue(LoginHelper.isLoggedIn());
        assertEquals("jd_" + phone, LoginHelper.getHelper().getPin());

        // mineTabName builds a fresh MainActivity, so this checks the name the backend returns for
        // the new ticket.
        assertEquals("jd_" + phone, mineTabName());
    }

    @Test
    public void registeringFromTheSignInScreensRegisterLinkGivesAnAccountThatSignsInWithItsPasswordOnly() throws Exception {
        mineTabName();   // the mine tab stores the store's settings, its agreement pages among them
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_login_account));
        // The account fragment's view is looked up after switching tabs, because it is what the
        // register link and the later password sign-in use.
        View tab = tab(login, AccountLoginFragment.class);
        tap(tab.findViewById(R.id.tv_register));
        Intent opened = started(login, RegistInputPhoneActivity.class);
        assertNotNull("Register opens nothing", opened);
        RegistInputPhoneActivity register = Robolectric.buildActivity(RegistInputPhoneActivity.class, opened).setup().get();
        // The registration agreement link opens the store's agreement page, which the backend serves.
        TextView links = (TextView) register.findViewById(R.id.agreement_and_policy);
        assertTrue(links.isShown());
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        Intent agreement = started(register, WebViewActivity.class);
        assertNotNull("the agreement link opens nothing", agreement);
        try (InputStream in = new URL(agreement.getStringExtra("url")).openStream()) {
            // The "\\A" delimiter makes next() return the whole response body, so the check covers
            // the entire page.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("7FRESH registration agreement"));
        }

        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        tap(register.findViewById(R.id.btn_next));
        // The looper is drained first, so the dialog the next button raises exists before
        // getLatestDialog reads it.
        idle();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        codeAndPassword(register);
        assertTrue(register.isFinishing());
        // Completing registration finishes its screen without signing the user in.
        assertFalse(LoginHelper.isLoggedIn());

        edit(tab.findViewById(R.id.edt_account)).setText(phone);
        // "fresh124" is one character off the "fresh123" set during registration, so it must be
        // refused.
        edit(tab.findViewById(R.id.edt_pwd)).setText("fresh124");
        tap(tab.findViewById(R.id.btn_login));
        awaitToast("Wrong account or password");
        assertFalse(LoginHelper.isLoggedIn());

        edit(tab.findViewById(R.id.edt_pwd)).setText("fresh123");
        tap(tab.findViewById(R.id.btn_login));
        waitFor(finished(login));
        assertEquals("jd_" + phone, LoginHelper.getHelper().getPin());
    }

    @Test
    public void aBoundPhoneIsUnboundAndRegistersANewAccount() {
        // With null callbacks, these calls only set up the state: the phone gets an account
        // through SMS sign-in and is then signed out, so registration finds it bound.
        LoginHelper.getHelper().sendMsgCodeForPhoneNumLogin(phone, null);
        LoginHelper.getHelper().checkMsgCodeForPhoneNumLogin(phone, smsCode(phone), null);
        LoginHelper.getHelper().exitLogin(null);
        RegistInputPhoneActivity register = Robolectric.buildActivity(RegistInputPhoneActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.phone)).setText(phone);
        tap(register.findViewById(R.id.btn_next));
        // The phone has an account: the dialog offers to unbind it, which sends a registration code.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative));
        codeAndPassword(register);

        // The phone now signs in to its new account, not the old one.
        LoginHelper.getHelper().JDLoginWithPassword(phone, MD5.encrypt32("fresh123"), null, false, null);
        // The "-2" suffix tells the new account's pin from the old "jd_" + phone one.
        assertEquals("jd_" + phone + "-2", mineTabName());
    }

    /** The one-page registration: a phone, the SMS code sent to it, then the password screen. */
    @Test
    public void registrationPageTakesThePhonesSmsCodeToThePasswordScreen() {
        final RegistActivity register = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // The agreement is ticked before the code is sent.
        tap(register.findViewById(R.id.agree));
        ((EditText) register.findViewById(R.id.regist_editText1)).setText(phone);
        tap(register.findViewById(R.id.sendcode));
        idle();
        ((EditText) register.findViewById(R.id.regist_msgcode)).setText(smsCode(phone));
        tap(register.findViewById(R.id.btn_next));
        // waitFor returns the intent once started finds one, so a null here means the password
        // screen never opened.
        assertNotNull(waitFor(() -> started(register, SetPasswordActivity.class)));
    }

    /** The registration's code screen (the SMS code sent to phone), then its password "fresh123". */
    private void codeAndPassword(RegistInputPhoneActivity register) {
        // Each screen is built from the intent the previous screen started, which carries its
        // extras forward.
        RegistInputMsgCodeActivity codeScreen = Robolectric.buildActivity(RegistInputMsgCodeActivity.class,
                started(register, RegistInputMsgCodeActivity.class)).setup().get();
        ((EditText) codeScreen.findViewById(R.id.msgcode)).setText(smsCode(phone));
        tap(codeScreen.findViewById(R.id.btn_next));
        SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class,
                started(codeScreen, SetPasswordActivity.class)).setup().get();
        ((EditText) password.findViewById(R.id.set_editText1)).setText("fresh123");
        tap(password.findViewById(R.id.complete));
        // The password screen finishes on completion, which ends the registration.
        assertTrue(password.isFinishing());
    }

    @Test
    public void interfaceActivitySignsInWithAnIssuedTokenOnly() {
        // The token stands for one the JD app got for its signed-in user.
        LoginHelper.getHelper().setSignedIn("jd-app-ticket", "jd_" + phone);
        // The token is kept in a one-element array because the anonymous callback cannot assign a
        // local variable.
        final String[] issued = new String[1];
        LoginHelper.getHelper().reqJumpToken("{}", new OnReqJumpTokenCallback() {
            public void onSuccess(String url, String token) {
                issued[0] = token;
            }

            public void onError(String error) {
            }

            public void onFail(FailResult failResult) {
            }
        });
        // Local state is cleared after the token is issued, so only the token itself can sign the
        // user back in.
        LoginHelper.getHelper().clearLocalOnlineState();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        // The user leaves the sign-in screen for a moment and comes back to it.
        screen.pause().resume();
        LoginActivity login = screen.get();

        // A token the service never issued must be refused and leave the user signed out.
        openInterface("token-of-nobody");
        awaitToast("Authorization was refused");
        assertFalse(LoginHelper.isLoggedIn());

        openInterface(issued[0]);
        waitFor(finished(login));
        assertTrue(LoginHelper.isLoggedIn());
        assertEquals("jd_" + phone, LoginHelper.getHelper().getPin());
        // The token signs in once: the last toast says authorized, no refusal follows it.
        idle();
        // trim then equals, rather than contains, makes sure the latest toast is exactly the
        // authorized one.
        assertEquals("Authorized", texts(ShadowToast.getLatestToast().getView()).trim());
    }

    @Test
    public void signingOutEndsTheTicketAtTheBackend() {
        LoginHelper.getHelper().sendMsgCodeForPhoneNumLogin(phone, null);
        LoginHelper.getHelper().checkMsgCodeForPhoneNumLogin(phone, smsCode(phone), null);
        // The ticket is kept so it can be replayed after sign-out.
        String ticket = LoginHelper.getHelper().getA2();
        assertEquals("jd_" + phone, mineTabName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.btn_setting_logout));
        assertFalse(LoginHelper.isLoggedIn());
        assertEquals("", LoginHelper.getHelper().getPin());
        assertTrue(settings.isFinishing());

        // A phone still holding the old ticket is a guest to the backend.
        LoginHelper.getHelper().setSignedIn(ticket, "jd_" + phone);
        // "马上登录" is the label the mine tab shows a guest.
        assertEquals("马上登录", mineTabName());
    }

    /** The SMS code the service sent to the phone last, read from the log that stands for SMS. */
    private static String smsCode(String phone) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WJLogin")) {
            // The loop keeps the last log message that mentions the phone and takes its last six
            // characters as the code, so a resent code replaces an earlier one.
            code = item.msg.contains(phone) ? item.msg.substring(item.msg.length() - 6) : code;
        }
        assertNotNull("no SMS to " + phone, code);
        return code;
    }

    /** The name on the mine tab once its centre has answered. */
    private static String mineTabName() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The mine tab loads its data only once it is selected, and the order row fills when that
        // data arrives.
        main.switchTab(MainActivity.TAB_MINE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup row = (ViewGroup) main.findViewById(R.id.ll_mine_order);
                // A filled order row is taken to mean the user-centre reply has arrived, so the
                // name read below is final.
                return row != null && row.getChildCount() > 0 ? true : null;
            }
        });
        return ((TextView) main.findViewById(R.id.tv_mine_user_name)).getText().toString();
    }

    private static void openInterface(String token) {
        Intent open = new Intent(Intent.ACTION_VIEW,
                Uri.parse("jdlogin://virtual?action=thirdPartyLogin&token=" + token));
        Robolectric.buildActivity(InterfaceActivity.class, open).setup();
        // The looper is drained so the activity's reply, a toast or finishing the sign-in screen,
        // has been handled before the caller checks it.
        idle();
    }

    private static void awaitToast(final String message) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Toast toast = ShadowToast.getLatestToast();
                // The check looks for the message inside the toast's whole text, so wording around
                // it does not matter.
                return toast != null && texts(toast.getView()).contains(message) ? true : null;
            }
        });
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing() ? true : null;
            }
        };
    }

    private static View tab(FragmentActivity activity, Class<?> type) {
        View tab = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The view of the last fragment of that type is kept, and the result is null if none
            // matches.
            tab = type.isInstance(f) ? f.getView() : tab;
        }
        return tab;
    }

    private static void tap(View view) {
        // Clearing before each tap keeps quick repeated taps in a test from being treated as one.
        FastClicks.forget();
        Taps.tap(view);
        idle();
    }

    /**
     * Searches depth first for the first EditText at or under the view, since an id may name a
     * wrapper layout; it returns null if none is found.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
