/*
 * Drives the order payment page into the cashier and through its new-card flow, building each
 * activity with Robolectric from the intent the previous one started. setUp starts the shop
 * backend, picks store 131229 and signs in a fresh user with a pay password. newCardPage places an
 * order, waits for its amount, taps pay, builds the cashier from the captured start intent and
 * submits a card number and name. Each test then checks what the cashier shows next. newCardPage
 * fills orderId, payment and started, which the tests read afterwards, so it must run before
 * anything that uses them.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.waitFor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.jd.pay.quanotor.widget.input.CPXInput;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;
import com.talrinor.payment.quanotor.counter.ui.cardinfo.CardInfoFragment;
import com.talrinor.payment.quanotor.counter.ui.cardinput.CardInputFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shopbackend.PayCounterActions;
import shopbackend.ShopBackend;
import shopbackend.ShopState;

/** JD Pay's cashier paying an order with a new card: its number and name, then its details. */
@RunWith(RobolectricTestRunner.class)
public class JDPayNewCardTest {
    private String user;
    private long orderId;
    private PaymentActivity payment;
    /**
     * The payment page's start request for the cashier: its intent builds CounterActivity, and the
     * same intent is used to hand the cashier's result back.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("131229");
        // The nanoTime suffix gives every run its own user, so carts and orders from earlier runs
        // are never shared.
        user = "newcard-user-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        // Gives the fresh user a pay password on the backend's pay counter before the cashier is
        // opened.
        PayCounterActions.setPassword(user, "135790");
    }

    @After
    public void tearDown() {
        // Clearing the local sign-in state keeps the next test's LoginHelper from starting signed
        // in as this user.
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void anOrderIsPaidWithANewCard() {
        // This number must reach the card-info page, whose card type text must then read the bank
        // name asserted below.
        CounterActivity counter = newCardPage("6214830012345678");
        View cardInfo = waitFor(shown(counter, CardInfoFragment.class)).getView();
        assertEquals("China Merchants Bank", ((TextView) cardInfo.findViewById(R.id.jdpay_cardtype_txt_view)).getText().toString());
        ((CPXInput) cardInfo.findViewById(R.id.jdpay_input_cert)).getEdit().setText("110101199003077777");
        ((CPXInput) cardInfo.findViewById(R.id.jdpay_input_mobile)).getEdit().setText("13800138000");
        // The backend marks the order paid before next is tapped, so whatever the cashier asks
        // after the tap already finds it paid.
        PayCounterActions.setPaid(orderId);   // the money arrives
        cardInfo.findViewById(R.id.btn_next).performClick();
        // The callable gives null, not FALSE, while the cashier is still open; every wait in this
        // class follows that pattern.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return counter.isFinishing() ? Boolean.TRUE : null;
            }
        });
        // The cashier's result code and result intent are what the payment page will receive; the
        // assertion message prints the whole result string if JDP_PAY_SUCCESS is missing.
        assertEquals(1024, shadowOf(counter).getResultCode());
        Intent result = shadowOf(counter).getResultIntent();
        assertTrue(result.getStringExtra("jdpay_Result"), result.getStringExtra("jdpay_Result").contains("JDP_PAY_SUCCESS"));

        // Feeds the cashier's result to the payment page as if it had come back from
        // startActivityForResult, matched by the captured intent; the title must then change to
        // the pay success text.
        shadowOf(payment).receiveResult(started.intent, 1024, result);
        final TextView title = (TextView) payment.findViewById(R.id.tv_pay_result_title);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return title.getText().toString().equals(payment.getString(R.string.fresh_pay_success)) ? Boolean.TRUE : null;
            }
        });
    }

    @Test
    public void anUnsupportedCardIsRefusedOnTheCardPage() throws Exception {
        // The cashier must refuse this number: it shows a toast containing "not supported", does
        // not finish, and stays on the card-input fragment.
        CounterActivity counter = newCardPage("6011000012345678");
        // Reads the toastText view of the latest toast, giving null while no toast has been shown.
        String toast = waitFor(new Callable<String>() {
            public String call() {
                return ShadowToast.getLatestToast() == null ? null
                        : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
            }
        });
        assertTrue(toast, toast.contains("not supported"));
        assertFalse(counter.isFinishing());
        assertNotNull(shown(counter, CardInputFragment.class).call());
    }

    /** Opens the cashier from the order's payment page, taps its new-card entry and sends number and name. */
    private CounterActivity newCardPage(String cardNumber) {
        // An order of two of ware 100001 in store 131229; the payment page must then show 31.60 as
        // its amount before pay is tapped.
        ShopState.putInCart(user, "131229", "100001", 2);
        orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060));
        // The payment page loads the order from the orderid extra.
        payment = Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("orderid", orderId)).setup().get();
        final TextView amount = (TextView) payment.findViewById(R.id.tv_payment_amount);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return amount.getText().toString().contains("31.60") ? Boolean.TRUE : null;
            }
        });
        // Tapping pay only records a start-for-result intent on the shadow, so the cashier is
        // built by hand from that intent.
        payment.findViewById(R.id.btn_pay).performClick();
        started = waitFor(new Callable<ShadowActivity.IntentForResult>() {
            public ShadowActivity.IntentForResult call() {
                return shadowOf(payment).peekNextStartedActivityForResult();
            }
        });
        final CounterActivity counter = Robolectric.buildActivity(CounterActivity.class, started.intent).setup().get();
        final View entry = counter.findViewById(R.id.jdpay_counter_new_card);
        // The wait lets the cashier finish loading its pay options before the new-card entry is
        // clicked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return entry.isShown() ? Boolean.TRUE : null;
            }
        });
        entry.performClick();
        // Waits until the card-input fragment is the resumed one in the container and its view
        // exists.
        View cardInput = waitFor(shown(counter, CardInputFragment.class)).getView();
        ((CPXInput) cardInput.findViewById(R.id.jdpay_input_counter_cardnum)).getEdit().setText(cardNumber);
        ((CPXInput) cardInput.findViewById(R.id.jdpay_caounter_carinput_nameinput)).getEdit().setText("Han Meimei");
        cardInput.findViewById(R.id.btn_next).performClick();
        return counter;
    }

    /**
     * Builds a poll of the cashier's fragment container. It gives the fragment, cast to type, only
     * when it is of that type, resumed and has a view, and null otherwise. waitFor therefore keeps
     * polling through fragment transitions, and a fragment that has just been replaced is never
     * returned.
     */
    private static <T extends Fragment> Callable<T> shown(final CounterActivity counter, final Class<T> type) {
        return new Callable<T>() {
            public T call() {
                Fragment shown = counter.getSupportFragmentManager().findFragmentById(R.id.jdpay_fragment_container);
                return type.isInstance(shown) && shown.isResumed() && shown.getView() != null ? type.cast(shown) : null;
            }
        };
    }
}
