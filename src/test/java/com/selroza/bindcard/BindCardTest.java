/*
 * Walks the bind-card flow the way the payment code's launcher starts it. BindCardLauncher.start
 * on a plain host records an intent for request 1051, and JDPayBindCardActivity is built from that
 * intent. The helpers then fill the card number page, the card details page and the SMS page in
 * turn against ShopBackend. Each step uses waitFor on a Callable that returns null until the
 * fragment in jdpay_fragment_container is the expected type, resumed and has a view. tearDown
 * advances the main looper one second so the launcher accepts the next test's start. toSmsPage and
 * confirmSms are public so other tests can drive the same flow.
 */
package com.selroza.bindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.selroza.bindcard.entity.JDPBindCardParam;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.bindcard.ui.bind.CardInfoFragment;
import com.selroza.bindcard.ui.cardinput.CardInputFragment;
import com.selroza.bindcard.ui.presenter.SmsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import shopbackend.PayBindCardActions;
import shopbackend.ShopBackend;
import testsupport.Taps;

/** Binding a card as the payment code's bind-card action starts it (request 1051), against the pay service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BindCardTest {

    /**
     * Separate users for the success and wrong-code tests; PayBindCardActions keeps an SMS code
     * per user.
     */
    private static final String USER = "bind-user", OTHER = "bind-user-2";

    @Before
    public void setUp() {
        ShopBackend.start();
        CartParams.setStoreId("");
        // Clears the last click so that the first tap of this test is not dropped as a double tap.
        FastClicks.forget();
        ShopBackend.signIn(USER);
        ShopBackend.signIn(OTHER);
    }

    @After
    public void tearDown() {
        // BindCardLauncher ignores a second start within a second of the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aCardGoesThroughCardBinDetailsAndSmsToABoundCard() {
        JDPayBindCardActivity screen = toSmsPage(USER);
        confirmSms(screen, USER);

        ShadowActivity shadow = shadowOf(screen);
        // Success is reported through the result code and a jdpay_Result extra containing
        // JDP_PAY_SUCCESS.
        assertEquals(JDPayBindCardActivity.RESULT_SUCCESS, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getStringExtra("jdpay_Result").contains("JDP_PAY_SUCCESS"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedOnTheSmsPage() {
        JDPayBindCardActivity screen = toSmsPage(OTHER);
        String sent = PayBindCardActions.smsCode(OTHER);
        CPSmsCheckCode code = (CPSmsCheckCode) current(screen, SmsFragment.class).getView().findViewById(R.id.cp_checkcode_sms);
        // Picks a code that differs from the one sent: 000000, or 111111 when 000000 was the code
        // sent.
        code.setCheckCode("000000".equals(sent) ? "111111" : "000000");
        current(screen, SmsFragment.class).getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        // waitFor returns the first non-null toast text, and that text must be the refusal
        // message.
        assertEquals("The verification code is wrong", waitFor(toast()));

        // The screen stays open on the SMS page, so the user can try again.
        assertFalse(screen.isFinishing());
        assertNotNull(current(screen, SmsFragment.class));
    }

    @Test
    public void deletingRightAfterASpaceInThePhoneNumberDeletesTheDigitBeforeIt() {
        JDPayBindCardActivity screen = Robolectric.buildActivity(JDPayBindCardActivity.class, start(USER)).setup().get();
        View cardInfo = toCardInfoPage(screen);
        EditText phone = ((CPXInput) cardInfo.findViewById(R.id.jdpay_input_mobile)).getEdit();
        // Eleven digits are grouped 3-4-4 with spaces as they are set.
        phone.setText("13800138000");
        assertEquals("138 0013 8000", phone.getText().toString());

        // The user puts the cursor just after the first space and taps the keyboard's delete key.
        phone.requestFocus();
        // Index 4 is just after the first space in "138 0013 8000".
        phone.setSelection(4);
        ViewGroup keys = (ViewGroup) cardInfo.findViewById(R.id.jdpay_security_keyboard).findViewById(R.id.cp_keyboard_view);
        // The delete key is taken as the last key of the keyboard's last row.
        ViewGroup lastRow = (ViewGroup) keys.getChildAt(keys.getChildCount() - 1);
        Taps.tap(lastRow.getChildAt(lastRow.getChildCount() - 1));
        // Delete removes the 8 before the space, not the space itself. 13800138000 becomes
        // 1300138000, regrouped as 130 0138 000, and the cursor ends at 2, right after "13".
        assertEquals("130 0138 000", phone.getText().toString());
        assertEquals(2, phone.getSelectionEnd());
    }

    /** The payment code's bind-card action, the card number and name, then the card details. */
    private JDPayBindCardActivity toSmsPage(String user) {
        return toSmsPage(start(user), user);
    }

    /** The payment code's bind-card action: what it starts for the bind-card screen. */
    private static Intent start(String user) {
        // A plain activity plays the payment code screen; the launcher's start is read back from
        // its shadow, not run.
        Activity payCode = Robolectric.buildActivity(Activity.class).setup().get();
        JDPBindCardParam param = new JDPBindCardParam();
        param.bizTokenKey = "jdpay";
        // The token is the user name that setUp signed into ShopBackend.
        param.token = user;
        BindCardLauncher.start(payCode, param);
        ShadowActivity.IntentForResult started = shadowOf(payCode).getNextStartedActivityForResult();
        // The launcher must start the bind-card screen for a result with request code 1051; the
        // recorded intent is what the screen is built from.
        assertEquals(1051, started.requestCode);
        return started.intent;
    }

    /** On the bind-card screen started: an ICBC card's number and name, its details, up to the SMS page. */
    public static JDPayBindCardActivity toSmsPage(Intent started, String user) {
        // Built from the launcher's intent, so the screen sees the key and token it carries.
        final JDPayBindCardActivity screen = Robolectric.buildActivity(JDPayBindCardActivity.class, started).setup().get();

        View cardInfo = toCardInfoPage(screen);
        ((CPXInput) cardInfo.findViewById(R.id.jdpay_input_cert)).getEdit().setText("110101199003077777");
        ((CPXInput) cardInfo.findViewById(R.id.jdpay_input_mobile)).getEdit().setText("13800138000");
        // Next on the details page, with the ID number and phone filled in, leads to the SMS page
        // once the backend has sent a code.
        cardInfo.findViewById(R.id.btn_next).performClick();

        waitFor(shown(screen, SmsFragment.class));
        // A code stored for the user shows that the send reached the backend.
        assertNotNull(PayBindCardActions.smsCode(user));
        return screen;
    }

    /** On the bind-card screen: an ICBC card's number and name, up to the card details page. */
    private static View toCardInfoPage(JDPayBindCardActivity screen) {
        // The card number page must be shown and resumed before typing, so that its views exist.
        View cardInput = waitFor(shown(screen, CardInputFragment.class)).getView();
        ((CPXInput) cardInput.findViewById(R.id.jdpay_input_counter_cardnum)).getEdit().setText("6222021234567890123");
        ((CPXInput) cardInput.findViewById(R.id.jdpay_caounter_carinput_nameinput)).getEdit().setText("Li Lei");
        cardInput.findViewById(R.id.btn_next).performClick();

        View cardInfo = waitFor(shown(screen, CardInfoFragment.class)).getView();
        // The bank type field holds the bank the backend found for the card number typed on the
        // previous page.
        assertEquals("ICBC", ((CPXInput) cardInfo.findViewById(R.id.jdpay_input_cardtype)).getText());
        return cardInfo;
    }

    /** Types the SMS code the phone got and confirms: the card is bound and the screen closes. */
    public static void confirmSms(JDPayBindCardActivity screen, String user) {
        CPSmsCheckCode code = (CPSmsCheckCode) current(screen, SmsFragment.class).getView().findViewById(R.id.cp_checkcode_sms);
        // The code is read from the backend's record for this user, as a phone would receive it.
        code.setCheckCode(PayBindCardActions.smsCode(user));
        current(screen, SmsFragment.class).getView().findViewById(R.id.jdpay_sms_sure_btn).performClick();
        // Binding succeeds by closing the screen; waitFor returns once isFinishing is true.
        waitFor(finished(screen));
    }

    /**
     * Returns the fragment in the container when it is of the type asked, otherwise null, so
     * callers can test for a page without a failed cast.
     */
    private static <T extends Fragment> T current(Activity screen, Class<T> type) {
        Fragment shown = ((JDPayBindCardActivity) screen).getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container);
        return type.isInstance(shown) ? type.cast(shown) : null;
    }

    private static <T extends Fragment> Callable<T> shown(final Activity screen, final Class<T> type) {
        return new Callable<T>() {
            public T call() {
                T fragment = current(screen, type);
                // Stays null until the page is resumed and has its view, which waitFor treats as
                // not ready yet.
                return fragment != null && fragment.isResumed() && fragment.getView() != null ? fragment : null;
            }
        };
    }

    private static Callable<Boolean> finished(final Activity screen) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Returns null while the screen is open, the same null-means-not-yet pattern as
                // the other callables.
                return screen.isFinishing() ? Boolean.TRUE : null;
            }
        };
    }

    /** The text of the latest SDK toast. */
    static Callable<String> toast() {
        return new Callable<String>() {
            public String call() {
                // Reads the toastText view inside the latest toast's custom view; the result is
                // null while no toast has been shown.
                return ShadowToast.getLatestToast() == null ? null
                        : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
            }
        };
    }
}
