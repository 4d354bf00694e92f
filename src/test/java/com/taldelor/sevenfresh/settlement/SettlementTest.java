/*
 * Tests checkout of the checked wares in a signed-in user's cart on the checkout screen, against
 * the local shop backend. setUp signs in a new user each time and fills the cart with two apples
 * and one milk. useAddress and open then set up the address and the checkout screen. Each test
 * waits for texts, dialogs or started screens through the await helpers and awaitStarted. After
 * that it checks both the screen and the backend's recorded orders and cart.
 */
package com.taldelor.sevenfresh.settlement;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static testsupport.Waiting.await;
import static testsupport.Waiting.idle;
import static testsupport.Waiting.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.GoodsListActivity;
import com.taldelor.sevenfresh.activity.CouponActivity;
import com.taldelor.sevenfresh.activity.PaymentActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.widget.dialog.SeckillInterceptPopup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopbackend.ShopBackend;
import shopbackend.ShopState;
import testsupport.Taps;

/** Checkout of the cart's checked wares against the local shop backend: prices, promotions, price
 *  changes, coupons. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {
    /**
     * A new name for each test, so that orders, carts and addresses held by ShopState cannot leak
     * between tests.
     */
    private String user;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        // System.nanoTime keeps the name unique even when tests run in quick succession.
        user = "settle-user-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        // Store 131229 is the store that open() and useAddress() use, so these wares are on the
        // checkout screen.
        ShopState.putInCart(user, "131229", "100001", 2);   // Fuji Apples 12.80, 40 in stock
        ShopState.putInCart(user, "131229", "100007", 1);   // Whole Milk 13.50
    }

    @After
    public void tearDown() {
        // Answers still on their way are taken here, not at the next test's start.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            idle();
        }
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    /**
     * Adds an address for the user in the backend and saves it as the chosen address for store
     * 131229, which checkout then reads.
     */
    private void useAddress() {
        int id = ShopState.addAddress(user, "Li Lei", "Building 3, Room 501", 39.7953, 116.5060);
        AddressInfoBean address = new AddressInfoBean();
        address.setAddressId(id);
        LocationHelper.saveAddress(address, "131229");
    }

    /**
     * Sets store 131229 before building the screen, so checkout loads that store's cart; the empty
     * "keyword" extra is the intent used for a cart checkout.
     */
    private NewOrderSettlementActivity open() {
        CartParams.setStoreId("131229");
        Intent intent = new Intent().putExtra("keyword", "");
        return Robolectric.buildActivity(NewOrderSettlementActivity.class, intent).setup().get();
    }

    @Test
    public void showsAddressGoodsAndPricesThenSubmitsAndOpensPayment() {
        useAddress();
        NewOrderSettlementActivity activity = open();
        await(activity, R.id.tv_user_name, "Li Lei");
        // The freight of 6.00 is checked separately; the order's shouldPrice below includes it.
        await(activity, R.id.tv_total_price, "43.50");
        await(activity, R.id.tv_fresh_freight, "6.00");
        await(activity, R.id.tv_multi_price_num, "3 items");
        await(activity, R.id.tv_invoice_type_content, "Personal");
        assertTrue(text(activity, R.id.tv_user_receive_time).length() > 0);

        click(activity.findViewById(R.id.btn_send_order));
        // The payment screen must get the id of the single order the backend recorded.
        Intent payment = awaitStarted(activity, PaymentActivity.class);
        assertEquals(1, ShopState.orders(user).size());
        assertEquals(ShopState.orders(user).get(0).get("orderId").getAsLong(),
                payment.getLongExtra("orderid", 0));
        // 45.10 is the two apples at 12.80 (25.60) plus milk at 13.50, which makes 39.10, plus the
        // 6.00 freight.
        assertEquals("45.10", ShopState.orders(user).get(0).getAsJsonObject("calOrderInfo")
                .get("shouldPrice").getAsString());
        // A placed order empties the checked wares from the cart.
        assertTrue(ShopState.cart(user, "131229").isEmpty());
    }

    @Test
    public void overStockGoodsAreRemovedBeforeTheOrderGoesOut() {
        useAddress();
        // The apples now exceed the 40 in stock, so submitting shows the remove-goods bar instead
        // of placing the order.
        ShopState.putInCart(user, "131229", "100001", 41);
        NewOrderSettlementActivity activity = open();
        await(activity, R.id.tv_user_name, "Li Lei");
        click(activity.findViewById(R.id.btn_send_order));
        View remove = activity.findViewById(R.id.rl_remove_goods);
        long end = System.currentTimeMillis() + 10000;
        while (remove.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(View.VISIBLE, remove.getVisibility());
        click(activity.findViewById(R.id.tv_remove_goods));
        end = System.currentTimeMillis() + 10000;
        // Removing the over-stock goods trims the apple line to the 40 in stock; the wait compares
        // with != because the count changes only after the backend answers.
        while (ShopState.cart(user, "131229").get("100001") != 40 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(40, ShopState.cart(user, "131229").get("100001").intValue());
    }

    @Test
    public void aMetPromotionIsTakenOffAtCheckout() {
        useAddress();
        // Yogurt is a second dairy item, which meets the "any 2 dairy items" promotion.
        ShopState.putInCart(user, "131229", "100008", 1);   // Greek Yogurt 8.90: 2 dairy items
        NewOrderSettlementActivity activity = open();
        await(activity, R.id.tv_total_price, "54.40");
        // 54.40 listed, 48.00 charged, less 3.00 for any 2 dairy items.
        await(activity, R.id.tv_total_discount_price, "9.40");
        // 51 is the 45.00 left after the promotion plus the 6.00 freight.
        await(activity, R.id.tv_fresh_price3, "51");
    }

    @Test
    public void aPriceChangedSinceTheCartIsShownBeforeTheOrderGoesOut() {
        useAddress();
        // Whole Milk went into the cart at its flash-sale price; that session is over.
        ShopState.addedAt(user, "131229", "100007", "9.90");
        NewOrderSettlementActivity activity = open();
        await(activity, R.id.tv_user_name, "Li Lei");
        click(activity.findViewById(R.id.btn_send_order));
        // Polls until the latest popup is a showing SeckillInterceptPopup; waitFor returns it once
        // the lambda gives non-null.
        PopupWindow popup = waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p instanceof SeckillInterceptPopup && p.isShowing() ? p : null;
        });
        assertTrue(texts(popup.getContentView()).contains("Whole Milk"));
        // While the popup is up, no order has been placed yet.
        assertTrue(ShopState.orders(user).isEmpty());

        // Going on at the new price places the order.
        click(popup.getContentView().findViewById(R.id.tv_cancel));
        awaitStarted(activity, PaymentActivity.class);
        // The order is placed at the current price: the same 45.10 as at the normal price.
        assertEquals("45.10", ShopState.orders(user).get(0).getAsJsonObject("calOrderInfo")
                .get("shouldPrice").getAsString());
    }

    @Test
    public void onlyTheCouponsTheUserTookAreOfferedAtCheckout() {
        useAddress();
        // Gives the user the welfare coupons, whose list shows an entry containing "New user".
        ShopState.takeWelfare(user);
        NewOrderSettlementActivity activity = open();
        await(activity, R.id.tv_user_name, "Li Lei");
        click(activity.findViewById(R.id.ll_coupon));
        Intent next = awaitStarted(activity, CouponActivity.class);
        // The started intent is only recorded, so the coupon screen is built from it by hand.
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, next).setup().get();
        View list = coupons.findViewById(R.id.lv_coupon_list);
        waitFor(() -> texts(list).contains("New user") ? list : null);
        // The store's red packet coupons are not the user's: the user never grabbed or scanned them.
        assertFalse(texts(list), texts(list).contains("Cash"));
    }

    @Test
    public void withoutAnAddressItAsksForANewOne() {
        // Saving a null address for the store leaves checkout with no address to use.
        LocationHelper.saveAddress(null, "131229");
        NewOrderSettlementActivity activity = open();
        String ask = activity.getString(R.string.fresh_dialog_new_address);
        long end = System.currentTimeMillis() + 10000;
        Dialog dialog = null;
        while (System.currentTimeMillis() < end
                && ((dialog = ShadowDialog.getLatestDialog()) == null || !texts(dialog.getWindow().getDecorView()).contains(ask))) {
            idle();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(ask));
        // Asking for an address must not place an order.
        assertTrue(ShopState.orders(user).isEmpty());
    }

    @Test
    public void buyNowKeepsOnlyItsWareAfterTheAddressChanges() {
        useAddress();
        CartParams.setStoreId("131229");
        // Buy now on the Cherry Tomatoes page: one piece, the cart's apples and milk stay out.
        Intent buyNow = new Intent().putExtra("skuIdStr", "100004").putExtra("buyNum", "1");
        NewOrderSettlementActivity activity =
                Robolectric.buildActivity(NewOrderSettlementActivity.class, buyNow).setup().get();
        await(activity, R.id.tv_fresh_commodity_name, "Cherry Tomatoes");
        await(activity, R.id.tv_user_name, "Li Lei");
        await(activity, R.id.tv_total_price, "9.90");

        // The user taps the address and picks another one on the address page.
        click(activity.findViewById(R.id.rl_order_address));
        Intent picker = awaitStarted(activity, AddressReceiverActivity.class);
        // Stands in for what the user does on the address page: the new address is saved before
        // the result is delivered.
        int other = ShopState.addAddress(user, "Han Meimei", "Building 8, Room 1203", 39.7960, 116.5071);
        AddressInfoBean address = new AddressInfoBean();
        address.setAddressId(other);
        LocationHelper.saveAddress(address, "131229");
        // Returning RESULT_OK from the address page makes checkout recalculate with the newly
        // saved address.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());

        // The checkout is recalculated for the new address, still for the tomatoes alone.
        await(activity, R.id.tv_user_name, "Han Meimei");
        idle();
        // After recalculating, the screen still shows only the tomatoes, not the cart's apples and
        // milk.
        assertEquals("Cherry Tomatoes", text(activity, R.id.tv_fresh_commodity_name));
        assertTrue(text(activity, R.id.tv_total_price), text(activity, R.id.tv_total_price).contains("9.90"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void goodsListShowsEveryWare() {
        useAddress();
        ShopState.putInCart(user, "131229", "100002", 1);
        ShopState.putInCart(user, "131229", "100004", 1);
        ShopState.putInCart(user, "131229", "100005", 1);
        NewOrderSettlementActivity activity = open();
        // Six items: apples ×2, milk, and one each of 100002, 100004 and 100005. These are five
        // distinct wares.
        await(activity, R.id.tv_multi_price_num, "6 items");
        idle();
        // The first cell of the horizontal ware strip opens the full goods list.
        click(((ViewGroup) activity.findViewById(R.id.id_recyclerview_horizontal)).getChildAt(0));
        Intent open = awaitStarted(activity, GoodsListActivity.class);
        GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, open).setup().get();
        idle();
        ListView goods = (ListView) list.findViewById(R.id.lv_goods_list);
        // Header rows are subtracted, so the count is one row per ware: five.
        assertEquals(5, goods.getChildCount() - goods.getHeaderViewsCount());
        assertTrue(texts(goods).contains("Broccoli"));
    }

    private static void click(View view) {
        // FastClickUtil drops taps within 600 ms of the previous one.
        FastClicks.forget();
        Taps.tap(view);
    }

    private static String text(NewOrderSettlementActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes started intents in order and returns the first one for the wanted screen. It idles
     * only when none is queued, so intents for other screens are dropped without waiting. After
     * ten seconds it fails.
     */
    private static Intent awaitStarted(NewOrderSettlementActivity activity, Class<?> wanted) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(wanted.getName())) {
                return next;
            }
            if (next == null) {
                idle();
            }
        }
        throw new AssertionError(wanted.getSimpleName() + " not started");
    }
}
