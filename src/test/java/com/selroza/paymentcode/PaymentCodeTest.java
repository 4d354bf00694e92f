/*
 * Runs the app's payment code page through to the payment SDK's page under Robolectric, with
 * ShopBackend answering requests and PayCodeActions and PayBindCardActions setting up each user's
 * cards, password, seed and payments. Each test first prepares its user, then openFromApp signs
 * that user in, taps the card entry on the app's page and builds the SDK's page from the intent it
 * started. openFromApp keeps that app page, its intent and the SDK page's controller in fields,
 * which later steps use to pause the page or hand its result back. Codes are read by decoding the
 * drawn bar and QR images with ZXing, so assertions check what the user would scan. Asynchronous
 * answers are awaited with waitFor, whose Callables return null to mean "not yet".
 */
package com.selroza.paymentcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.shownDialog;
import static testsupport.Waiting.waitFor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.jd.lib.jdpaycode.R;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.selroza.paymentcode.entity.YLSeedData;
import com.selroza.paymentcode.tools.YLOtpGenerator;
import com.selroza.paymentcode.ui.PaymentCodeActivity;
import com.jd.pay.quanotor.util.CodecUtil;
import com.jd.pay.quanotor.widget.CPSmsCheckCode;
import com.jd.pay.quanotor.widget.dialog.PayAlertDialog;
import com.selroza.paymentcode.ui.CardListDialog;
import com.selroza.paymentcode.ui.CheckPayPwdDialog;
import com.selroza.paymentcode.ui.PaymentCodeGideActivity;
import com.selroza.paymentcode.ui.SmsCodeHalfDialog;
import com.selroza.bindcard.BindCardTest;
import com.selroza.bindcard.ui.JDPayBindCardActivity;
import com.selroza.cert.CertTest;
import com.selroza.cert.ui.CertSelectUserFragment;
import com.selroza.cert.ui.JDPayCertActivity;
import com.taldelor.sevenfresh.activity.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import shopbackend.PayBindCardActions;
import shopbackend.PayCodeActions;
import shopbackend.ShopBackend;

/** The app's payment code page opens the pay SDK's payment code, which the pay service stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class PaymentCodeTest {

    /**
     * The app's own page from the latest openFromApp; the payment tests hand the SDK's result back
     * to it and expect it to start the next page and finish.
     */
    private com.taldelor.sevenfresh.activity.PaymentCodeActivity app;
    /** What the app's page started for the SDK's page. */
    private Intent sdkIntent;
    /** The SDK's page as the system drives it. */
    private ActivityController<PaymentCodeActivity> sdkPage;

    @Before
    public void setUp() {
        ShopBackend.start();
        // Resets the static state a test in the same run could have left behind: the chosen store,
        // the cached entrance info with its seed, and the tap guard.
        CartParams.setStoreId("");
        PaymentCodeCache.clearEntranceInfo();
        PaymentCodeActivity.sEnabled = true;
        // Without this, the first tap of a test could be dropped as too close to the last tap of
        // the test before.
        FastClicks.forget();
    }

    @After
    public void tearDown() {
        // Clears the local sign-in so the next test's openFromApp starts from a signed-out helper.
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void theCodesAreBuiltFromTheServedSeed() throws Exception {
        certifiedWithACard("code-user");
        PayCodeActions.setOpened("code-user");
        final PaymentCodeActivity sdk = openFromApp("code-user");
        String code = shownCode(sdk);
        // The pattern needs exactly 19 digits, the first two being 62.
        assertTrue(code, code.matches("62\\d{17}"));
        // The QR image must carry the very same text as the bar code.
        assertEquals(code, decode(sdk.findViewById(R.id.img_qrcode)));
        // The seed the page cached must be the one the backend served for this user, and the shown
        // code must be generated from it.
        YLSeedData seed = PaymentCodeCache.getEntranceInfo().getSeedData();
        assertEquals(PayCodeActions.seed("code-user"), seed.seed);
        assertTrue(builtFrom(seed, code));

        // "More" - refresh asks the pay service for a new seed of the card.
        sdk.findViewById(R.id.iv_pay_card_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay_refrush).performClick();
        final String first = code;
        // Polls until the bar code differs from the first one; returning null while they are equal
        // keeps waitFor waiting.
        String next = waitFor(new Callable<String>() {
            public String call() throws Exception {
                String c = shownCode(sdk);
                return c.equals(first) ? null : c;
            }
        });
        // After the refresh the cache holds whatever seed the backend now serves, and the new code
        // must be built from it.
        assertEquals(PayCodeActions.seed("code-user"), PaymentCodeCache.getEntranceInfo().getSeedData().seed);
        assertTrue(builtFrom(PaymentCodeCache.getEntranceInfo().getSeedData(), next));

        // The user opens the recent apps: the paused page stays secure, so its preview hides the code.
        sdkPage.pause();
        // Tests the FLAG_SECURE bit in the window flags after pause(), which is when the system
        // takes the recent-apps preview.
        assertTrue("the paused page is not secure",
                (sdk.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void anSmsCodeOpensThePaymentCodeAndAWrongOneIsRefused() {
        certifiedWithACard("sms-user");
        final PaymentCodeActivity sdk = openFromApp("sms-user");
        // setOpened is not called here, so the entrance first goes through the agreement page and
        // then shows the SMS dialog.
        agree(sdk);
        final Dialog sms = ShadowDialog.getLatestDialog();
        final String sent = PayCodeActions.smsCode("sms-user");
        CPSmsCheckCode input = (CPSmsCheckCode) sms.findViewById(R.id.cp_checkcode_sms);
        // Picks a code certain to be wrong: "000000", unless that is exactly what was sent, in
        // which case "111111".
        input.getEdit().setText(sent.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_sure).performClick();
        // A wrong code is reported by a toast; toast() returns null until one exists, so this
        // waits for it.
        assertEquals("The SMS code is wrong", waitFor(new Callable<String>() {
            public String call() {
                return toast();
            }
        }));
        assertTrue(sms.isShowing());

        // A new code is asked for; the one sent before no longer counts.
        sms.findViewById(R.id.btn_sms_send).performClick();
        // Polls the backend until it holds an SMS code different from the first one, which proves
        // a new code was issued.
        String resent = waitFor(new Callable<String>() {
            public String call() {
                String code = PayCodeActions.smsCode("sms-user");
                return sent.equals(code) ? null : code;
            }
        });
        input.getEdit().setText(resent);
        sms.findViewById(R.id.btn_sure).performClick();
        // The right code closes the dialog and a code shown on the page must match the expected
        // pattern.
        assertTrue(shownCode(sdk).matches("62\\d{17}"));
        assertFalse(sms.isShowing());
    }

    @Test
    public void thePayPasswordOpensThePaymentCodeAndAWrongOneIsRefused() {
        certifiedWithACard("password-user");
        PayCodeActions.setPassword("password-user", "135790");
        PaymentCodeActivity sdk = openFromApp("password-user");
        agree(sdk);
        Dialog check = ShadowDialog.getLatestDialog();
        ((TextView) check.findViewById(R.id.input_mobile_paypwd)).setText("123456");
        final Dialog refused = shownDialog(PayAlertDialog.class);
        assertEquals("The pay password is wrong, try again",
                ((TextView) refused.findViewById(R.id.txt_msg)).getText().toString());
        // OK dismisses only the alert; the check dialog stays open for the second try.
        refused.findViewById(R.id.jdpay_cpdialog_btn_ok).performClick();

        ((TextView) check.findViewById(R.id.input_mobile_paypwd)).setText("135790");
        assertTrue(shownCode(sdk).matches("62\\d{17}"));
        assertFalse(check.isShowing());
    }

    @Test
    public void aUserNotCertifiedIsSentToCertificationFirst() {
        // A card is bound but setCertified is not called, so the entrance must ask for real-name
        // verification.
        PayBindCardActions.addCard("new-user", "6222020200112233445", "Li Lei", "110101198808081234", "13900139000");
        final PaymentCodeActivity sdk = openFromApp("new-user");
        agree(sdk);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Verify your real name to use the payment code",
                ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        ask.findViewById(R.id.jdpay_cpdialog_btn_ok).performClick();
        ShadowActivity.IntentForResult started = shadowOf(sdk).getNextStartedActivityForResult();
        // The certification page is started for a result with request code 1503.
        assertEquals(1503, started.requestCode);

        // Walks the certification flow: the select-user page's next button, then the SMS
        // confirmation for this user.
        JDPayCertActivity cert = Robolectric.buildActivity(JDPayCertActivity.class, started.intent).setup().get();
        waitFor(CertTest.shown(cert, CertSelectUserFragment.class)).getView().findViewById(R.id.btn_next).performClick();
        CertTest.confirmSms(cert, "new-user");
        // Delivers the certification page's result to the SDK's page as the system would after it
        // finishes.
        shadowOf(sdk).receiveResult(started.intent, shadowOf(cert).getResultCode(), shadowOf(cert).getResultIntent());
        // Certified, the user opens the payment code with the SMS code sent on agreeing.
        shownDialog(SmsCodeHalfDialog.class);
    }

    /** The user has a card bound earlier, in whose holder's name the user is certified. */
    private static void certifiedWithACard(String user) {
        // The number ends in 3344, which is the "(3344)" the pay mode shows later.
        PayBindCardActions.addCard(user, "4392250011223344", "Li Lei", "110101198808081234", "13900139000");
        PayBindCardActions.setCertified(user);
    }

    /** The entrance asks for the agreement page; the user agrees and comes back to the SDK's page. */
    private static void agree(PaymentCodeActivity sdk) {
        final ShadowActivity shadow = shadowOf(sdk);
        // Waits until the entrance starts an activity for a result, which is the agreement page.
        ShadowActivity.IntentForResult guide = waitFor(new Callable<ShadowActivity.IntentForResult>() {
            public ShadowActivity.IntentForResult call() {
                return shadow.getNextStartedActivityForResult();
            }
        });
        final PaymentCodeGideActivity page = Robolectric.buildActivity(PaymentCodeGideActivity.class,
                guide.intent).setup().get();
        page.findViewById(R.id.btn_open).performClick();
        // The result code and intent are only final once the page finishes, so delivering them
        // earlier could hand over an empty result.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing() ? true : null;
            }
        });
        shadow.receiveResult(guide.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Any dialog is accepted here; the tests then take the latest one as the SMS or password
        // dialog.
        shownDialog(Dialog.class);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text of the custom toast layout's toastText view; null while no toast has been
        // shown, so a waitFor on it keeps polling.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    @Test
    public void aCardBoundFromTheCardListJoinsItAndChangingTheCardShowsANewCode() {
        certifiedWithACard("card-user");
        PayCodeActions.setOpened("card-user");
        final PaymentCodeActivity sdk = openFromApp("card-user");
        String first = shownCode(sdk);
        final TextView payMode = (TextView) sdk.findViewById(R.id.txt_paymode);
        assertEquals("China Merchants Bank credit card (3344)", payMode.getText().toString());

        // The list's last row binds a new card (bind card, request 1051).
        ViewGroup list = cardList(sdk);
        // One bound card plus the last row, which binds a new card.
        assertEquals(2, list.getChildCount());
        list.getChildAt(1).findViewById(R.id.add_card_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(sdk).getNextStartedActivityForResult();
        assertEquals(1051, started.requestCode);
        // BindCardTest takes the bind page to its SMS step and confirms it for this user.
        JDPayBindCardActivity bind = BindCardTest.toSmsPage(started.intent, "card-user");
        BindCardTest.confirmSms(bind, "card-user");
        shadowOf(sdk).receiveResult(started.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());

        // The list is opened again so it is rebuilt with the newly bound card.
        list = cardList(sdk);
        List<String> names = new ArrayList<String>();
        // Stops before the last row, the add-card row, so only card names are collected.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_main)).getText().toString());
        }
        assertEquals(Arrays.asList("China Merchants Bank credit card (3344)", "ICBC debit card (0123)"), names);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_tip).getVisibility());

        // Choosing the second card makes the page fetch that card's seed; the pay mode text
        // changes once it has arrived.
        list.getChildAt(1).findViewById(R.id.layout_common_item).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return payMode.getText().toString().equals("ICBC debit card (0123)") ? true : null;
            }
        });
        // A new card gives a different code, and the cache holds the seed the backend serves for
        // it.
        assertNotEquals(first, shownCode(sdk));
        assertEquals(PayCodeActions.seed("card-user"), PaymentCodeCache.getEntranceInfo().getSeedData().seed);
    }

    /** The card list the page's pay mode opens. */
    private static ViewGroup cardList(PaymentCodeActivity sdk) {
        // Clears the tap guard first because a test opens the list twice, possibly within the
        // guard's interval.
        FastClicks.forget();
        sdk.findViewById(R.id.paymode).performClick();
        Dialog cards = shownDialog(CardListDialog.class);
        return (ViewGroup) cards.findViewById(R.id.enable_paychannel_listview);
    }

    @Test
    public void aPaymentAtTheTillComesBackToTheAppsPage() {
        certifiedWithACard("paying-user");
        PayCodeActions.setOpened("paying-user");
        final PaymentCodeActivity sdk = openFromApp("paying-user");
        // Marks the shown code as paid for "12.50"; the SDK page is expected to finish by itself
        // once it learns of the payment.
        PayCodeActions.setPaid(shownCode(sdk), "12.50");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sdk.isFinishing() ? true : null;
            }
        });
        // Hands the SDK page's result to the app page, which then starts PaymentActivity and
        // finishes.
        shadowOf(app).receiveResult(sdkIntent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("from", 0));
        // The amount sent as "12.50" arrives as the double 12.5; the 0.001 delta allows for
        // floating point.
        assertEquals(12.5, next.getDoubleExtra("paybal", 0), 0.001);
        assertTrue(app.isFinishing());
    }

    @Test
    public void aChargeAboveTheLimitWaitsForThePayPassword() {
        certifiedWithACard("big-user");
        PayCodeActions.setPassword("big-user", "135790");
        PayCodeActions.setOpened("big-user");
        final PaymentCodeActivity sdk = openFromApp("big-user");
        // An amount above the limit must not finish the page; a password dialog is shown instead.
        PayCodeActions.setPaid(shownCode(sdk), "260.00");
        final Dialog check = shownDialog(CheckPayPwdDialog.class);
        assertFalse(sdk.isFinishing());
        // A wrong password is refused: the control's message shows and the payment still waits.
        ((TextView) check.findViewById(R.id.input_mobile_paypwd)).setText("123456");
        Dialog refused = shownDialog(PayAlertDialog.class);
        assertEquals("The pay password is wrong, try again",
                ((TextView) refused.findViewById(R.id.txt_msg)).getText().toString());
        // Cancel in the alert also leaves both the payment and the password dialog waiting.
        refused.findViewById(R.id.jdpay_cpdialog_btn_cancel).performClick();
        assertFalse(sdk.isFinishing());
        assertTrue(check.isShowing());
        ((TextView) check.findViewById(R.id.input_mobile_paypwd)).setText("135790");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sdk.isFinishing() ? true : null;
            }
        });
        shadowOf(app).receiveResult(sdkIntent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // Once the right password is entered the payment completes, and 260 reaches the app's next
        // page.
        assertEquals(260, shadowOf(app).getNextStartedActivity().getDoubleExtra("paybal", 0), 0.001);
    }

    /** A signed-in user on the app's payment code page taps the JD pay card: the SDK's page. */
    private PaymentCodeActivity openFromApp(String user) {
        // The user is signed in both at the backend and in the local helper, with the user name
        // used for both arguments.
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        app = Robolectric.buildActivity(com.taldelor.sevenfresh.activity.PaymentCodeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        // Each retry clears the tap guard and taps again, so a tap made before the page was ready
        // is repeated until an activity is started for a result.
        sdkIntent = waitFor(new Callable<Intent>() {
            public Intent call() {
                FastClicks.forget();
                app.findViewById(com.taldelor.sevenfresh.R.id.rl_open_jd_card).performClick();
                ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
                return next == null ? null : next.intent;
            }
        });
        // The entry must start the SDK's own PaymentCodeActivity, not the app's class of the same
        // name.
        assertEquals(PaymentCodeActivity.class.getName(), sdkIntent.getComponent().getClassName());
        // The SDK's page, in front of the app's task, reads its pay results.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = sdkIntent.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // The controller is kept in sdkPage so a test can drive the page's life cycle, such as
        // pause().
        sdkPage = Robolectric.buildActivity(PaymentCodeActivity.class, sdkIntent).setup();
        return sdkPage.get();
    }

    /** The code the bar code shows, once the page shows one of a served seed. */
    private static String shownCode(final Activity sdk) {
        // Returns null while the bar view is missing, undecodable or shows a code starting with
        // "8888", so polling continues until another code is drawn.
        return waitFor(new Callable<String>() {
            public String call() throws Exception {
                View bar = sdk.findViewById(R.id.img_barcode);
                String code = bar == null ? null : decode(bar);
                return code == null || code.startsWith("8888") ? null : code;
            }
        });
    }

    /** Whether the code is the seed's code of this or the last time window. */
    private static boolean builtFrom(YLSeedData seed, String code) {
        // Seconds since the epoch, the time unit passed to generateOtp.
        long now = System.currentTimeMillis() / 1000;
        // Tries the current time and one rate earlier; with a rate of "60" at time t it checks t
        // and t - 60, so a code drawn just before the window changed still counts.
        for (long time : new long[]{now, now - Integer.parseInt(seed.rate)}) {
            // The shown code is padded with five leading zeros, so it matches only if generateOtp
            // returns those zeros followed by the same 19 digits.
            if (("00000" + code).equals(YLOtpGenerator.generateOtp(null, Long.parseLong(seed.seed),
                    Integer.parseInt(seed.rate), seed.verifyPin.getBytes(), CodecUtil.toBytes(seed.sessionKey),
                    CodecUtil.toBytes(seed.fpeKey), seed.tweak.getBytes(), time))) {
                return true;
            }
        }
        return false;
    }

    /** The text of the bar or QR code an image view shows, or null. */
    static String decode(View view) {
        // Returns null while the image view has no bitmap drawable, for example before any code is
        // drawn.
        if (!(((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        // Pixels are copied row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            // MultiFormatReader tries the bar and QR formats it knows; a NotFoundException becomes
            // null so callers simply poll again.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (com.google.zxing.NotFoundException e) {
            return null;
        }
    }
}
