/*
 * Tests the payment page for a freshly placed order. Each test seeds a two-apple order, opens the
 * pay page, and waits for its amount. It then drives a pay method and checks both the page and the
 * payment channel ShopState records for the order. The first test follows the cashier round trip
 * through the intent started for a result and the results handed back, then the share link. The
 * others choose a folded method or the staff card from the list of modes. Waiting goes through the
 * testsupport helpers and BrowseSupport, which poll until a condition holds.
 */
package com.taldelor.sevenfresh.activity;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Taps.tap;
import static testsupport.Waiting.await;
import static testsupport.Waiting.idle;
import static testsupport.Waiting.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.PaymentModeBean;
import com.taldelor.sevenfresh.popup.SharePopup;
import com.taldelor.sevenfresh.widget.dialog.PayResultDialog;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import shopbackend.ShopBackend;
import shopbackend.ShopState;

/** Paying a placed order through JD Pay's cashier or a staff card; the page shows what the backend
 *  reports and offers to share a paid order. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Unique per test through System.nanoTime(), so each test starts with an empty cart and no
     * orders.
     */
    private String user;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("131229");
        user = "pay-user-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    /** The pay page of the user's order of 2 Fuji Apples at the store, once it shows the amount. */
    private PaymentActivity payPageOfTwoApples(String storeId, String where, double lat, double lon) {
        ShopState.putInCart(user, storeId, "100001", 2);   // 2 x 12.80 + freight 6.00
        // The order goes to a new address at the given place, so the store in use determines
        // delivery.
        long orderId = ShopState.placeOrder(user, storeId, ShopState.addAddress(user, "Han Meimei", where, lat, lon));
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("orderid", orderId)).setup().get();
        // Waits for 31.60: 2 x 12.80 for the apples plus 6.00 freight.
        await(activity, R.id.tv_payment_amount, "31.60");
        return activity;
    }

    @Test
    public void payStartsTheCashierAndShowsTheReportedResult() throws Exception {
        PaymentActivity activity = payPageOfTwoApples("131229", "Building 1, Room 101", 39.7953, 116.5060);
        // The order id is read back from the intent the helper built.
        long orderId = activity.getIntent().getLongExtra("orderid", 0);

        activity.findViewById(R.id.btn_pay).performClick();
        Intent cashier = null;
        long end = System.currentTimeMillis() + 10000;
        // peek leaves the intent queued; polls until the pay click has started the cashier for a
        // result.
        while (cashier == null && System.currentTimeMillis() < end) {
            idle();
            cashier = shadowOf(activity).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(activity).peekNextStartedActivityForResult().intent;
        }
        assertNotNull("JD Pay's cashier not started", cashier);
        // The order's payment is recorded as channel 1 once the cashier starts.
        assertEquals(Integer.valueOf(1), ShopState.payment(orderId));

        // The cashier ends without the money arriving: the page shows a failure.
        Intent result = new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"JDP_PAY_FAIL\"}");
        // Delivers a result for the started cashier intent, with result code 1024 and the failing
        // payload.
        shadowOf(activity).receiveResult(cashier, 1024, result);
        await(activity, R.id.tv_pay_result_title, activity.getString(R.string.fresh_pay_fail));

        // The stand-in now reports the money received: the page shows the success and offers to
        // share the paid order.
        ShopState.setPaid(orderId);
        // The same failing payload is sent again, so the success shown comes from what the backend
        // now reports, not from the payload.
        shadowOf(activity).receiveResult(cashier, 1024, result);
        await(activity, R.id.tv_pay_result_title, activity.getString(R.string.fresh_pay_success));
        // Waits until the latest popup window is the share popup.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopup
                ? Boolean.TRUE : null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share_coupon_icon).getVisibility());

        // The shared link is the order's page, which the backend serves.
        FastClicks.forget();
        tap(activity.findViewById(R.id.iv_share_coupon_icon));
        // The share screen's intent carries a HashMap under params; its targetUrl is the order
        // page link.
        String link = ((HashMap<?, ?>) BrowseSupport.started(activity, ShareActivity.class)
                .getSerializableExtra("params")).get("targetUrl").toString();
        try (InputStream in = new URL(link).openStream()) {
            // The \A delimiter makes the whole stream a single token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page, page.contains("I shopped at 7FRESH Yizhuang") && page.contains("Fuji Apples x2"));
        }
    }

    @Test
    public void aStoreThatFoldsJDPayUnfoldsItFromItsMoreRowAndPaysWithIt() {
        // Switches to the second store, which the order and address below also use.
        CartParams.setStoreId("131230");
        // The mine tab stores the store's settings, its folded JD Pay among them.
        BrowseSupport.mineTabLoaded();
        PaymentActivity activity = payPageOfTwoApples("131230", "Chaoyang Park South Gate", 39.9334, 116.4540);
        long orderId = activity.getIntent().getLongExtra("orderid", 0);
        ListView modes = (ListView) activity.findViewById(R.id.lv_payment_mode);
        idle();
        // JD Pay's row shows "More payment methods" until tapped, then JD Pay, which is chosen.
        assertTrue(modes.getChildAt(1).findViewById(R.id.rl_paymode_more).isShown());
        // The first click at position 1 only unfolds the row.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        idle();
        // After unfolding, the same row shows the payment item instead of the more row.
        assertTrue(modes.getChildAt(1).findViewById(R.id.rl_payment_item).isShown());
        assertEquals(activity.getString(R.string.fresh_jd_payment),
                ((TextView) modes.getChildAt(1).findViewById(R.id.tv_payment_mode)).getText().toString());
        // The second click chooses the unfolded method.
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        tap(activity.findViewById(R.id.btn_pay));
        waitFor(() -> BrowseSupport.started(activity, CounterActivity.class));   // JD Pay's cashier
        // Channel 1 is recorded, as in the cashier test.
        assertEquals(Integer.valueOf(1), ShopState.payment(orderId));
    }

    @Test
    public void aStaffUserPaysFromTheStaffCard() {
        // Gives the user a staff card with a balance of 100.00.
        ShopState.setStaff(user, "100.00");
        PaymentActivity activity = payPageOfTwoApples("131229", "Building 1, Room 101", 39.7953, 116.5060);
        long orderId = activity.getIntent().getLongExtra("orderid", 0);
        ListView modes = (ListView) activity.findViewById(R.id.lv_payment_mode);
        int staff = -1;
        // Finds the mode with channel 13, the same channel later recorded for the order; staff
        // stays -1 if none exists and ends on the last match if there are several.
        for (int i = 0; i < modes.getAdapter().getCount(); i++) {
            staff = ((PaymentModeBean) modes.getAdapter().getItem(i)).getChannel() == 13 ? i : staff;
        }
        assertTrue("no staff card offered", staff >= 0);
        // Clicking that row opens the card dialog, which shows the balance.
        modes.performItemClick(modes.getAdapter().getView(staff, null, modes), staff, staff);
        Dialog card = waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog ? ShadowDialog.getLatestDialog() : null);
        // contains("100.0") matches the balance whether it is shown as 100.0 or 100.00.
        assertTrue(((TextView) card.findViewById(R.id.usercardmoney)).getText().toString().contains("100.0"));

        // The dialog's pay button pays from the card balance.
        tap(card.findViewById(R.id.pay));
        // The card dialog shows the success for 2 s before the page does.
        TextView title = (TextView) activity.findViewById(R.id.tv_pay_result_title);
        BrowseSupport.await("paid", () -> activity.getString(R.string.fresh_pay_success).contentEquals(title.getText()));
        // 100.00 minus the 31.60 order leaves 68.40.
        assertEquals("68.40", ShopState.staffBalance(user));
        assertEquals(Integer.valueOf(13), ShopState.payment(orderId));
    }
}
