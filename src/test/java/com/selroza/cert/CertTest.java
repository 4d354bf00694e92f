/*
 * Drives the real-name certification screen, started by CertLauncher with request 1503, through
 * its pages against ShopBackend. start signs a user in and builds JDPayCertActivity from the
 * recorded intent. The first page depends on the user's cards: the name and ID page for a user
 * with none, the card choice page once PayBindCardActions has added cards. Pages are reached by
 * waiting on Callables that return null until the fragment in jdpay_fragment_container is the
 * expected type, resumed and has a view. Success is checked by starting certification again: a
 * certified user's screen finishes at once with no page in the container.
 */
package com.selroza.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.shownDialog;
import static testsupport.Waiting.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.lib.jdpaycode.R;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.selroza.cert.ui.CardInfoFragment;
import com.selroza.cert.ui.CertCardInputFragment;
import com.selroza.cert.ui.CertSelectUserFragment;
import com.selroza.cert.ui.CertSmsFragment;
import com.selroza.cert.ui.CreditCardInfoFragment;
import com.selroza.cert.ui.JDPayCertActivity;
import com.selroza.cert.ui.PayChannelDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import shopbackend.PayBindCardActions;
import shopbackend.ShopBackend;
import testsupport.Taps;

/** Real-name certification as the payment code's certification action starts it (request 1503). */
@RunWith(RobolectricTestRunner.class)
public class CertTest {

    @Before
    public void setUp() {
        ShopBackend.start();
        CartParams.setStoreId("");
        // Cleared before each test so the first tap is not dropped as following the previous
        // test's taps.
        FastClicks.forget();
    }

    @Test
    public void aUserWithoutCardsIsCertifiedByNameIdAndANewCard() {
        JDPayCertActivity screen = start("cert-user");
        final View card = cardPageAfterNameAndId(screen);
        // A card no supported bank issued is looked up and refused with the control's dialog.
        ((CPXInput) card.findViewById(R.id.jdpay_cardinfo_cardnum)).getEdit().setText("6011000012345678");
        card.findViewById(R.id.btn_next).performClick();
        assertEquals("This card is not supported; enter a card of a supported bank", waitFor(errorDialog()));
        // Cancel closes the dialog and leaves the card page ready for another number.
        ShadowDialog.getLatestDialog().findViewById(R.id.jdpay_cpdialog_btn_cancel).performClick();

        ((CPXInput) card.findViewById(R.id.jdpay_cardinfo_cardnum)).getEdit().setText("6214830012345678");
        card.findViewById(R.id.btn_next).performClick();
        // The bank field shows only after the lookup. The Callable returns null while the field is
        // hidden, so waitFor waits for the lookup result.
        assertEquals("China Merchants Bank", waitFor(new Callable<String>() {
            public String call() {
                CPXInput bank = (CPXInput) card.findViewById(R.id.jdpay_input_cardtype);
                return bank.isShown() ? bank.getText() : null;
            }
        }));
        ((CPXInput) card.findViewById(R.id.jdpay_input_mobile)).getEdit().setText("13800138000");
        // Next with a phone number leads to the SMS page, which confirmSms waits for.
        card.findViewById(R.id.btn_next).performClick();

        confirmSms(screen, "cert-user");
        assertCertified("cert-user");
    }

    @Test
    public void aCardNumberTypedDigitByDigitShowsItsBankAndADeleteKeepsIt() {
        JDPayCertActivity screen = start("typing-user");
        // The user types the 16 digits on the page's keyboard: the bank shows without tapping next.
        View card = cardPageAfterNameAndId(screen);
        // The page's own secure keyboard is used, so each digit goes through its key handling
        // rather than setText.
        ViewGroup keyboard = (ViewGroup) card.findViewById(R.id.jdpay_security_keyboard).findViewById(R.id.cp_keyboard_view);
        for (char digit : "6214830012345678".toCharArray()) {
            // key finds each digit's key by its label.
            Taps.tap(key(keyboard, String.valueOf(digit)));
        }
        final CPXInput bank = (CPXInput) card.findViewById(R.id.jdpay_input_cardtype);
        assertEquals("China Merchants Bank", waitFor(new Callable<String>() {
            public String call() {
                return bank.isShown() ? bank.getText() : null;
            }
        }));

        // One delete leaves 15 digits; the bank found stays.
        ViewGroup lastRow = (ViewGroup) keyboard.getChildAt(keyboard.getChildCount() - 1);
        // The last key of the last row is taken as delete.
        Taps.tap(lastRow.getChildAt(lastRow.getChildCount() - 1));
        // One delete takes 6214830012345678 to 621483001234567, shown without spaces.
        assertEquals("621483001234567", ((CPXInput) card.findViewById(R.id.jdpay_cardinfo_cardnum)).getText());
        // The bank found for the 16 digits stays shown with 15.
        assertTrue("the bank is no longer shown", bank.isShown());
        assertEquals("China Merchants Bank", bank.getText());
    }

    @Test
    public void aUserIsCertifiedByACardBoundEarlier() {
        // A bound card makes start open the card choice page instead of the name and ID page.
        PayBindCardActions.addCard("card-user", "6222020200112233445", "Li Lei", "110101198808081234", "13900139000");
        JDPayCertActivity screen = start("card-user");
        View cards = waitFor(shown(screen, CertSelectUserFragment.class)).getView();
        Taps.tap(cards.findViewById(R.id.btn_next));

        // A wrong SMS code is refused with the control's dialog; the page stays.
        View sms = waitFor(shown(screen, CertSmsFragment.class)).getView();
        String sent = PayBindCardActions.smsCode("card-user");
        ((CPSmsCheckCode) sms.findViewById(R.id.cp_checkcode_sms)).setCheckCode("999000".equals(sent) ? "999001" : "999000");
        sms.findViewById(R.id.jdpay_sms_sure_btn).performClick();
        assertEquals("The verification code is wrong", waitFor(errorDialog()));
        // The screen stays open after the refusal, and confirmSms enters the right code on the
        // same page.
        assertFalse(screen.isFinishing());

        confirmSms(screen, "card-user");
        assertCertified("card-user");
    }

    @Test
    public void aCreditCardIsCheckedOnTheCreditCardPageWithTheCardChosen() {
        PayBindCardActions.addCard("credit-user", "4392250011223344", "Li Lei", "110101198808081234", "13900139000");
        PayBindCardActions.addCard("credit-user", "6253300055667788", "Li Lei", "110101198808081234", "13900139000");
        JDPayCertActivity screen = start("credit-user");
        Taps.tap(waitFor(shown(screen, CertSelectUserFragment.class)).getView().findViewById(R.id.btn_next));

        View page = waitFor(shown(screen, CreditCardInfoFragment.class)).getView();
        final TextView chosen = (TextView) page.findViewById(R.id.jdpay_creditCardinfo_name);
        // The page opens with the card ending 3344 chosen.
        assertEquals("China Merchants Bank credit card (3344)", chosen.getText().toString());
        page.findViewById(R.id.jdpay_creditCardinfo_layout).performClick();
        Dialog picker = shownDialog(PayChannelDialog.class);
        ViewGroup list = (ViewGroup) picker.findViewById(R.id.enable_paychannel_listview);
        // The picker's list has three rows; the row at index 1 is the card ending 7788, and
        // tapping it changes the name shown.
        assertEquals(3, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.layout_common_item).performClick();
        assertEquals("ICBC credit card (7788)", chosen.getText().toString());

        ((CPXInput) page.findViewById(R.id.jdpay_input_validdata)).setText("12/29");
        ((CPXInput) page.findViewById(R.id.jdpay_input_cvv)).getEdit().setText("123");
        page.findViewById(R.id.btn_sms_send).performClick();
        // The SMS tip becoming visible marks the code as sent. The code is read from the backend
        // only after that.
        final View sent = page.findViewById(R.id.view_sms_tip);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sent.getVisibility() == View.VISIBLE ? Boolean.TRUE : null;
            }
        });
        ((CPSmsCheckCode) page.findViewById(R.id.cp_checkcode_sms)).setCheckCode(PayBindCardActions.smsCode("credit-user"));
        page.findViewById(R.id.btn_next).performClick();
        // This page confirms with its own next button rather than CertSmsFragment, so the test
        // waits on the screen finishing directly.
        waitFor(finished(screen));
        assertCertified("credit-user");
    }

    /** The payment code's certification action, as PaymentCodeActivity.startCertification starts it. */
    private static JDPayCertActivity start(String user) {
        // Signing in first gives the token set below a backend session to match.
        ShopBackend.signIn(user);
        Activity payCode = Robolectric.buildActivity(Activity.class).setup().get();
        JDPCertParam param = new JDPCertParam();
        // bizTokenKey, token and type are set on the class, not on param, so they stay in force
        // for every later start in the JVM until set again.
        JDPCertParam.bizTokenKey = "jdpay";
        JDPCertParam.token = user;
        JDPCertParam.type = "NEEDAUTH";
        param.bizSource = "FKM";
        CertLauncher.start(payCode, param, 1503);
        ShadowActivity.IntentForResult started = shadowOf(payCode).getNextStartedActivityForResult();
        // The launcher must start the certification screen for a result with the request code it
        // was given.
        assertEquals(1503, started.requestCode);
        // The screen is built from the recorded intent so that it sees what the launcher put into
        // it.
        return Robolectric.buildActivity(JDPayCertActivity.class, started.intent).setup().get();
    }

    /** Enters Han Meimei's name and ID number and goes on: the card page. */
    private static View cardPageAfterNameAndId(JDPayCertActivity screen) {
        // The name and ID page must be shown and resumed before its fields are filled.
        View names = waitFor(shown(screen, CertCardInputFragment.class)).getView();
        ((CPXInput) names.findViewById(R.id.jdpay_caounter_carinput_nameinput)).getEdit().setText("Han Meimei");
        ((CPXInput) names.findViewById(R.id.jdpay_input_cert)).getEdit().setText("110101199001011234");
        names.findViewById(R.id.btn_next).performClick();
        return waitFor(shown(screen, CardInfoFragment.class)).getView();
    }

    /** Types the SMS code the phone got and confirms: the certification page closes. */
    public static void confirmSms(final JDPayCertActivity screen, String user) {
        // Waits for the SMS page first, so a caller can call this right after the tap that leads
        // to it.
        View sms = waitFor(shown(screen, CertSmsFragment.class)).getView();
        ((CPSmsCheckCode) sms.findViewById(R.id.cp_checkcode_sms)).setCheckCode(PayBindCardActions.smsCode(user));
        sms.findViewById(R.id.jdpay_sms_sure_btn).performClick();
        waitFor(finished(screen));
    }

    private static Callable<Boolean> finished(final JDPayCertActivity screen) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing() ? Boolean.TRUE : null;
            }
        };
    }

    /** The key of the keyboard that shows the text. */
    private static View key(ViewGroup keyboard, String text) {
        // Scans every row and key, comparing labels. Each key is cast to TextView, and a label
        // that is not found fails with AssertionError.
        for (int row = 0; row < keyboard.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) keyboard.getChildAt(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (text.equals(((TextView) keys.getChildAt(i)).getText().toString())) {
                    return keys.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no key " + text);
    }

    /** The message of the CheckErrorDialog a refused check shows. */
    private static Callable<String> errorDialog() {
        return new Callable<String>() {
            public String call() {
                // Only a showing PayAlertDialog counts. Any other dialog, or a dismissed one,
                // gives null, and waitFor keeps polling.
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof PayAlertDialog && latest.isShowing()
                        ? ((TextView) latest.findViewById(R.id.txt_msg)).getText().toString() : null;
            }
        };
    }

    /** Certification started again closes at once: the user is certified. */
    private static void assertCertified(String user) {
        // A new screen for the same user closes by itself, and no page is left in its container.
        final JDPayCertActivity again = start(user);
        waitFor(finished(again));
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container));
    }

    /**
     * Public so that other tests can wait on certification pages: the Callable returns the
     * fragment only when its type matches, it is resumed and its view exists.
     */
    public static <T extends Fragment> Callable<T> shown(final JDPayCertActivity screen, final Class<T> type) {
        return new Callable<T>() {
            public T call() {
                Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container);
                return type.isInstance(shown) && shown.isResumed() && shown.getView() != null ? type.cast(shown) : null;
            }
        };
    }
}
