/*
 * Tests the member code page. It must show an 18-digit member code and, after a charge at the
 * till, open the payment page for that order. It must also show the store's discount picture, and
 * bring the member code back after the WeChat entrust page and the pay code have been visited.
 * Because the page polls the backend on a timer, the tests step the main looper's clock forward
 * while a 10-second wall-clock limit bounds each loop. digits walks the view tree for the longest
 * run of digits, and memberCode waits for a code different from a given one.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import shopbackend.Account;
import shopbackend.FreePay;
import shopbackend.ShopBackend;

/** The member code page shows the user's code and, polling the pay status, opens the order the till charged. */
@RunWith(RobolectricTestRunner.class)
public class MemberCodeTest {

    @Before
    public void setUp() {
        ShopBackend.start();
        CartParams.setStoreId("");
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void memberCodeShowsAndAChargeAtTheTillOpensThePayment() {
        ShopBackend.signIn("member-user");
        LoginHelper.getHelper().setSignedIn("member-user", "member-user");
        PaymentCodeActivity page = Robolectric.buildActivity(PaymentCodeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        // Each pass calls idle and reads the code again, giving up after 10 seconds of wall time;
        // code stays "" while the card view is missing or shows no digit run.
        String code = "";
        long end = System.currentTimeMillis() + 10000;
        while (code.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            View card = page.findViewById(R.id.cmv_member_card);
            code = card == null ? "" : digits(card);
        }
        // An empty code after the timeout also fails here, since only 18 digits pass.
        assertEquals(18, code.length());

        // The till charges 25.6 against the shown code, and the order id returned is the one the
        // page must open.
        long orderId = Account.payAtTill(code, 25.6);
        Intent next = null;
        end = System.currentTimeMillis() + 10000;
        long advanced = 0;
        while (next == null && System.currentTimeMillis() < end) {
            // The page asks for the pay status once a second of its clock.
            if (System.currentTimeMillis() - advanced > 500) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                advanced = System.currentTimeMillis();
            }
            idle();
            // getNextStartedActivity takes the intent off the queue, and the loop ends on the
            // first one started.
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull("no payment within 10 s", next);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getLongExtra("orderid", 0));
        // Opening the payment must also finish the code page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void theStoresJDPayDiscountPictureShowsByTurningOnThePayCode() {
        ShopBackend.signIn("discount-user");
        LoginHelper.getHelper().setSignedIn("discount-user", "discount-user");
        // The mine tab stores the store's settings, its discount picture among them.
        BrowseSupport.mineTabLoaded();
        PaymentCodeActivity page = Robolectric.buildActivity(PaymentCodeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ImageView picture = (ImageView) page.findViewById(R.id.iv_jd_open_interestpoints);
        // Being shown and holding a drawable means the picture was loaded, not only laid out.
        BrowseSupport.await("the discount picture", () -> picture.isShown() && picture.getDrawable() != null);
    }

    @Test
    public void theMemberCodeShowsAgainAfterTheWeChatPayCardWasShown() {
        ShopBackend.signIn("wechat-member");
        LoginHelper.getHelper().setSignedIn("wechat-member", "wechat-member");
        ActivityController<PaymentCodeActivity> controller = Robolectric.buildActivity(PaymentCodeActivity.class,
                new Intent().putExtra("type", 0)).setup();
        PaymentCodeActivity page = controller.get();
        String first = memberCode(page, "");

        // From the page the user turns on WeChat password-free pay, signing on WeChat's entrust page.
        PasswordFreePayTest.WeChat weChat = PasswordFreePayTest.WeChat.install();
        FastClicks.forget();
        page.findViewById(R.id.rl_open_wx_card).performClick();
        // The code page is paused while EntrustActivity, built from the intent it started, is in
        // front.
        controller.pause();
        ActivityController<EntrustActivity> entrust = Robolectric.buildActivity(EntrustActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        TextView status = (TextView) entrust.get().findViewById(R.id.tv_open_status);
        BrowseSupport.await("WeChat pay off", () -> status.getText().toString().equals("Off"));
        entrust.get().findViewById(R.id.tv_change_entrust_status).performClick();
        BrowseSupport.await("WeChat's entrust page", () -> weChat.url != null);
        // Marks the contract in the URL's contract_code parameter as signed; the pause and resume
        // that follow make the entrust page read its status again, which must now be On.
        FreePay.weChatSigned(Uri.parse(weChat.url).getQueryParameter("contract_code"));
        entrust.pause().resume();
        BrowseSupport.await("WeChat pay on", () -> status.getText().toString().equals("On"));
        entrust.pause();
        controller.resume();
        // After resuming, a code different from the first must be drawn.
        memberCode(page, first);

        // The user opens the JD pay code and comes back: the page shows the WeChat pay card.
        FastClicks.forget();
        page.findViewById(R.id.rl_open_jd_card).performClick();
        // The pay code opens for a result; answering RESULT_CANCELED while the page is paused must
        // show the pay card and hide the member code, which is checked before resuming.
        Intent sdk = shadowOf(page).getNextStartedActivityForResult().intent;
        controller.pause();
        shadowOf(page).receiveResult(sdk, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_pay_card).getVisibility());
        assertFalse(page.findViewById(R.id.cmv_member_card).isShown());

        // Resumed, the page loads the member info again, which picks the member code: it shows again.
        controller.resume();
        // The pay card only goes once the reloaded member info arrives, so the member code checks
        // wait for it.
        BrowseSupport.await("the pay card hidden", () -> page.findViewById(R.id.rl_pay_card).getVisibility() == View.GONE);
        assertTrue("the member code is not shown", page.findViewById(R.id.cmv_member_card).isShown());
        assertEquals(18, digits(page.findViewById(R.id.cmv_member_card)).length());
    }

    /** Waits for the member code view to show an 18-digit code other than the one given; returns it. */
    private static String memberCode(PaymentCodeActivity page, String before) {
        // A one-slot array lets the lambda hand back the last code it read.
        String[] code = {""};
        BrowseSupport.await("a new member code", () -> {
            View card = page.findViewById(R.id.cmv_member_card);
            code[0] = card == null ? "" : digits(card);
            // Requiring a change from before stops a code drawn before the refresh from being
            // taken for the new one.
            return code[0].length() == 18 && !code[0].equals(before);
        });
        return code[0];
    }

    /** The longest run of digits (spaces between groups dropped) shown in the view. */
    private static String digits(View view) {
        // A text view counts only if, with spaces dropped, it is six or more digits: "1234 5678
        // 9012 3456 78" gives the 18-digit string, while "No. 12" gives "".
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace(" ", "");
            return text.matches("\\d{6,}") ? text : "";
        }
        String best = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String d = digits(((ViewGroup) view).getChildAt(i));
                // Keeps the longer run; on equal length the earlier child wins.
                best = d.length() > best.length() ? d : best;
            }
        }
        return best;
    }
}
