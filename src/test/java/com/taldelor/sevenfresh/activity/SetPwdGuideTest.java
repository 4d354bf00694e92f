/*
 * Places an order for a fresh user, then walks the payment screen into the cashier activity and
 * through its set-password guide. The user name carries System.nanoTime, so every run meets a user
 * the backend has not seen before. Two units of product 100001 in the cart and one address make an
 * order whose amount, 31.60, both screens must show. The cashier is started for a result, so it is
 * found with peekNextStartedActivityForResult and built from that intent.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.await;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import shopbackend.ShopBackend;
import shopbackend.ShopState;

/** JD Pay's cashier first guides a user without a pay password to set one, then offers the pay page. */
@RunWith(RobolectricTestRunner.class)
public class SetPwdGuideTest {

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void userWithoutPayPasswordSetsOneFirst() {
        FastClicks.forget();
        ShopBackend.start();
        // Unlike the other tests this one sets store 131229, the store the cart and order below
        // are placed in.
        CartParams.setStoreId("131229");
        String user = "guide-user-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        ShopState.putInCart(user, "131229", "100001", 2);
        long orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060));
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("orderid", orderId)).setup().get();
        await(payment, R.id.tv_payment_amount, "31.60");
        payment.findViewById(R.id.btn_pay).performClick();
        ShadowActivity.IntentForResult started = null;
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            idle();
            started = shadowOf(payment).peekNextStartedActivityForResult();
        }
        assertNotNull("cashier not started", started);

        CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, started.intent).setup().get();
        await(counter, R.id.jdpay_paysuccess_setpwd_guid_btn, "Set the pay password");
        // Until a password is set the guide shows and the pay page stays hidden; once the
        // six-digit password is confirmed, the pay page shows the same amount.
        assertTrue(counter.findViewById(R.id.jdpay_counter_pay_page).getVisibility() != View.VISIBLE);

        counter.findViewById(R.id.jdpay_paysuccess_setpwd_guid_btn).performClick();
        await(counter, R.id.jdpay_biztoken_title, "6-digit");
        ((EditText) counter.findViewById(R.id.jdpay_biztoken_password)).setText("246810");
        counter.findViewById(R.id.jdpay_biztoken_confirm).performClick();
        await(counter, R.id.jdpay_counter_amount, "31.60");
        assertTrue(counter.findViewById(R.id.jdpay_counter_pay_page).getVisibility() == View.VISIBLE);
    }
}
