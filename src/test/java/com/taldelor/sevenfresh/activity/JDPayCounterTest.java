/*
 * Tests the payment cashier that PaymentActivity starts for a result. openCounter places a 31.60
 * order, opens the payment page, taps pay and builds CounterActivity from the captured intent. The
 * tests then choose coupons and plans with pick and pay with the password that setUp registers.
 * Outcomes are read from the cashier's result or from PayCounterActions.planPaid. The fields
 * payment, started and orderId are set only by openCounter, so each test calls it first.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Taps.tap;
import static testsupport.Waiting.await;
import static testsupport.Waiting.idle;
import static testsupport.Waiting.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;
import com.talrinor.payment.quanotor.counter.ui.coupon.CouponFragment;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import shopbackend.PayCounterActions;
import shopbackend.ShopBackend;
import shopbackend.ShopState;

/** JD Pay's cashier: a coupon and an installment plan are chosen, and the outcome goes back. */
@RunWith(RobolectricTestRunner.class)
public class JDPayCounterTest {
    private String user;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("131229");
        user = "counter-user-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        // The pay password the tests later treat as the right one. Any other entry is expected to
        // be refused.
        PayCounterActions.setPassword(user, "135790");
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    /**
     * JUnit 4 makes a new instance for each test, so started is null when openCounter's wait loop
     * begins.
     */
    private PaymentActivity payment;
    private ShadowActivity.IntentForResult started;
    private long orderId;

    /** Pays a 31.60 order with JD Pay from the shop's payment page: the cashier it starts. */
    private CounterActivity openCounter() {
        ShopState.putInCart(user, "131229", "100001", 2);   // 2 x 12.80 + freight 6.00
        orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060));
        payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("orderid", orderId)).setup().get();
        // Waiting for the amount shows that the order has loaded before pay is tapped.
        await(payment, R.id.tv_payment_amount, "31.60");
        tap(payment.findViewById(R.id.btn_pay));
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            idle();
            // Peeking leaves the intent queued. The intent is kept so it can be replayed with the
            // result later.
            started = shadowOf(payment).peekNextStartedActivityForResult();
        }
        assertNotNull("cashier not started", started);

        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, started.intent).setup().get();
        await(counter, R.id.jdpay_counter_amount, "31.60");
        return counter;
    }

    @Test
    public void counterOffersCouponsAndInstallmentsAndReturnsTheResult() {
        CounterActivity counter = openCounter();

        // The 5.00 coupon keeps the default plan: the page takes it at once.
        tap(counter.findViewById(R.id.jdpay_counter_coupon));
        // Row 0 is the 5.00 coupon, so 31.60 - 5.00 leaves 26.60.
        pick(counter, R.id.jdpay_pay_coupon_listview, 0);
        await(counter, R.id.jdpay_counter_coupon, "5.00 off");

        // 3 installments of the 26.60 left, with its fee of 0.40.
        tap(counter.findViewById(R.id.jdpay_counter_plan));
        // Row 1 is 3 installments: (26.60 + 0.40 fee) / 3 = 9.00.
        pick(counter, R.id.jdpay_pay_fenqi_listview, 1);
        await(counter, R.id.jdpay_counter_plan, "9.00 x 3");

        // A wrong pay password is refused and the cashier stays.
        ((EditText) counter.findViewById(R.id.jdpay_counter_password)).setText("111111");
        tap(counter.findViewById(R.id.jdpay_counter_pay));
        // A refusal changes nothing that can be awaited, so the test idles a fixed 50 times before
        // checking that the cashier is still open.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertFalse(counter.isFinishing());

        // The right one pays; the money never arrives, so the cashier ends with a failure.
        ((EditText) counter.findViewById(R.id.jdpay_counter_password)).setText("135790");
        tap(counter.findViewById(R.id.jdpay_counter_pay));
        long end = System.currentTimeMillis() + 10000;
        while (!counter.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("cashier did not end", counter.isFinishing());
        // 1024 is the result code the cashier sets, and it is handed back to the payment page
        // unchanged.
        assertEquals(1024, shadowOf(counter).getResultCode());
        Intent result = shadowOf(counter).getResultIntent();
        assertTrue(result.getStringExtra("jdpay_Result"), result.getStringExtra("jdpay_Result").contains("JDP_PAY_FAIL"));

        // Delivers the cashier's result to the payment page as its activity result for the intent
        // it started.
        shadowOf(payment).receiveResult(started.intent, 1024, result);
        await(payment, R.id.tv_pay_result_title, payment.getString(R.string.fresh_pay_fail));
    }

    @Test
    public void aCouponWithPlansOfItsOwnOffersThemAndOpensTheInstallmentPage() {
        CounterActivity counter = openCounter();
        // The fee-free coupon comes with 3 installments of its own, not the channel's default.
        tap(counter.findViewById(R.id.jdpay_counter_coupon));
        // Row 1 is the fee-free coupon. Its own plan list then opens, and row 1 there is taken.
        pick(counter, R.id.jdpay_pay_coupon_listview, 1);
        pick(counter, R.id.jdpay_pay_fenqi_listview, 1);
        long end = System.currentTimeMillis() + 10000;
        // The installment page counts as open once it is the fragment in the container.
        while (!(fragment(counter) instanceof InstallmentFragment) && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("installment page not open", fragment(counter) instanceof InstallmentFragment);
        assertTrue(fragment(counter).getView().isShown());
        // Back returns to the pay page, which now shows the coupon and the plan taken with it.
        counter.onBackPressed();
        idle();
        assertTrue(counter.findViewById(R.id.jdpay_counter_pay_page).isShown());
        // Without a fee, the full 31.60 is split: 31.60 / 3 = 10.533, shown as 10.53.
        await(counter, R.id.jdpay_counter_plan, "10.53 x 3");
        await(counter, R.id.jdpay_counter_coupon, "3 installments without fee");
    }

    @Test
    public void theRecommendedChannelShowsItsPagesAndPaysWithThePlanChosen() {
        CounterActivity counter = openCounter();
        await(counter, R.id.jdpay_counter_commend, "Recommended: Baitiao in 6 installments");
        // Its coupon page: the 5.00 coupon keeps its plan.
        tap(counter.findViewById(R.id.jdpay_counter_commend_coupon));
        pick(counter, R.id.jdpay_pay_coupon_listview, 0);
        await(counter, R.id.jdpay_counter_commend_coupon, "5.00 off");
        // Its plan page: 3 installments of the 26.60 left.
        tap(counter.findViewById(R.id.jdpay_counter_commend_plan));
        pick(counter, R.id.jdpay_pay_fenqi_listview, 1);
        await(counter, R.id.jdpay_counter_commend_plan, "9.00 x 3");
        // The plan recorded for the order confirms that the recommended channel's 3-installment
        // choice was used.
        assertEquals("3", payForPlan(counter));
    }

    @Test
    public void theChannelLastChosenOnPaysAndThePayPageMarksIt() {
        CounterActivity counter = openCounter();
        // 12 installments on the recommended channel.
        tap(counter.findViewById(R.id.jdpay_counter_commend_plan));
        // Row 3 of the plan list is 12 installments.
        pick(counter, R.id.jdpay_pay_fenqi_listview, 3);
        await(counter, R.id.jdpay_counter_commend_plan, "2.79 x 12");
        // The top channel's coupon page, left with Back without choosing: the recommended one still pays.
        tap(counter.findViewById(R.id.jdpay_counter_coupon));
        // The lambda gives true only once the coupon page fills the container, and null before
        // that.
        waitFor(() -> fragment(counter) instanceof CouponFragment ? true : null);
        counter.onBackPressed();
        idle();
        await(counter, R.id.jdpay_counter_commend,
                counter.getString(R.string.jdpay_counter_paying, "Recommended: Baitiao in 6 installments"));
        assertEquals("Baitiao: pay later or in installments",
                ((TextView) counter.findViewById(R.id.jdpay_counter_channel)).getText().toString());
        // 12 confirms that the recommended channel, chosen last, paid, and not the top channel
        // whose page was left without a choice.
        assertEquals("12", payForPlan(counter));
    }

    /** Pays with the right pay password: the plan the stand-in records for the order. */
    private String payForPlan(CounterActivity counter) {
        ((EditText) counter.findViewById(R.id.jdpay_counter_password)).setText("135790");
        tap(counter.findViewById(R.id.jdpay_counter_pay));
        // Waits until PayCounterActions has a plan recorded for this order and returns it.
        return waitFor(() -> PayCounterActions.planPaid(orderId));
    }

    private static Fragment fragment(CounterActivity counter) {
        // Whatever page currently fills the cashier's fragment container, or null when it is
        // empty.
        return counter.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container);
    }

    /** Waits for the list of the page opened over the cashier and taps its row as shown. */
    private static void pick(CounterActivity counter, int list, int row) {
        ListView view = null;
        long end = System.currentTimeMillis() + 10000;
        // Waits until the list exists and its adapter holds more than row items, up to 10 s.
        while ((view == null || view.getAdapter() == null || view.getAdapter().getCount() <= row)
                && System.currentTimeMillis() < end) {
            idle();
            view = (ListView) counter.findViewById(list);
        }
        assertNotNull("no list", view);
        // Scrolling puts the row on screen, so a child view exists for it.
        view.setSelection(row);   // scrolled to, as a user would
        idle();
        // Child indexes count from the first visible position. For example, row 3 with position 1
        // first visible is child 2.
        View item = view.getChildAt(row - view.getFirstVisiblePosition());
        View plan = item.findViewById(R.id.jdpay_pay_fenqi_layout_common_item);
        // Plan rows have their own clickable layout, which takes the tap. Other rows get an item
        // click at the row, with the row as their id.
        if (plan != null && plan.hasOnClickListeners()) {
            tap(plan);
        } else {
            view.performItemClick(item, row, row);
        }
    }
}
