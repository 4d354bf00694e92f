/*
 * Checks the store's special lists against the local shop backend. For hot sales and new goods it
 * checks the order of the wares, for the flash sale its goods and price, and it also covers adding
 * wares to the cart and taking the new-user coupons. Each list's shown text is read through
 * BrowseSupport.texts, and the order checks compare positions in it. BrowseSupport.await polls a
 * condition until it holds. The h2000dp qualifier gives the screen 2000dp of height, so the lists
 * lay out enough rows at once for the wares the tests look for.
 */
package com.taldelor.sevenfresh.activity;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static com.taldelor.sevenfresh.activity.BrowseSupport.await;
import static com.taldelor.sevenfresh.activity.BrowseSupport.child;
import static com.taldelor.sevenfresh.activity.BrowseSupport.started;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Taps.tap;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import shopbackend.ShopBackend;
import shopbackend.ShopState;

/** The special lists: hot sales, new goods, the flash sale and the new-user coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ListsTest {

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("");
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void hotSalesListsBestSellersFirst() {
        HotSalesActivity hot = Robolectric.buildActivity(HotSalesActivity.class).setup().get();
        View goods = hot.findViewById(R.id.rlv_goods);
        await("hot sales", () -> texts(goods).contains("Bananas"));
        // Compares positions in the list's texts, so Whole Milk must come before Bananas.
        assertTrue(texts(goods).indexOf("Whole Milk") < texts(goods).indexOf("Bananas"));
        assertTrue(texts(goods).contains("Dairy"));
    }

    @Test
    public void popWareIsAddedThroughTheRangeDialog() {
        // A per-run key keeps this user's cart apart from other runs.
        String key = "browse-pop-" + System.nanoTime();
        View goods = hotSalesSignedIn(key);
        // Whole Milk goes straight into the cart, so no dialog may have opened; Bananas, the pop
        // ware, must open the range dialog instead.
        tap(child(goods, "Whole Milk").findViewById(R.id.im_add_to_shoppingcart));
        assertTrue(ShadowDialog.getLatestDialog() == null);
        tap(child(goods, "Bananas").findViewById(R.id.im_add_to_shoppingcart));

        ProductRangeDialog dialog = (ProductRangeDialog) ShadowDialog.getLatestDialog();
        assertTrue("no range dialog for the pop ware", dialog != null && dialog.isShowing());
        // One plus tap and then the cart button must leave 2 of ware 100002 in the cart, so the
        // dialog starts at an amount of 1.
        tap(dialog.findViewById(R.id.add));
        tap(dialog.findViewById(R.id.tv_range_shop_car));
        // Polls the backend's cart for store 131229; Integer.valueOf(2).equals stays false while
        // the ware has no entry yet.
        await("two bananas in the cart", () -> Integer.valueOf(2).equals(ShopState.cart(key, "131229").get("100002")));
    }

    @Test
    public void rangeDialogRaisesTheAmountUpToTheWaresMaximum() {
        String key = "browse-max-" + System.nanoTime();
        View goods = hotSalesSignedIn(key);
        tap(child(goods, "Bananas").findViewById(R.id.im_add_to_shoppingcart));
        ProductRangeDialog dialog = (ProductRangeDialog) ShadowDialog.getLatestDialog();
        assertTrue("no range dialog for the pop ware", dialog != null && dialog.isShowing());

        // The store has 25 bananas: the user taps plus until the amount reaches 25, then once more.
        for (int i = 1; i <= 25; i++) {
            // Starting at 1, 25 taps would reach 26, so the amount of 25 asserted next shows that
            // plus stops at the ware's maximum.
            tap(dialog.findViewById(R.id.add));
        }
        assertEquals("25", ((TextView) dialog.findViewById(R.id.tv_pop_range_type)).getText().toString());
        tap(dialog.findViewById(R.id.tv_range_shop_car));
        await("25 bananas in the cart", () -> Integer.valueOf(25).equals(ShopState.cart(key, "131229").get("100002")));
        // Adding to the cart must also close the dialog.
        await("the dialog closes", () -> !dialog.isShowing());
    }

    @Test
    public void newGoodsListsNewestFirst() {
        NewGoodsActivity news = Robolectric.buildActivity(NewGoodsActivity.class).setup().get();
        View goods = news.findViewById(R.id.list_goods);
        await("new goods", () -> texts(goods).contains("Greek Yogurt"));
        // Blueberries, the newer ware, must be listed above Greek Yogurt.
        assertTrue(texts(goods).indexOf("Blueberries") < texts(goods).indexOf("Greek Yogurt"));
    }

    @Test
    public void flashSaleShowsTheRunningSessionsGoods() {
        SeckillListActivity sale = Robolectric.buildActivity(SeckillListActivity.class).setup().get();
        // The flash sale's goods sit in a view pager; its texts must include the running session's
        // ware and the price 6.90.
        await("flash sale", () -> texts(sale.findViewById(R.id.viewpager)).contains("Cherry Tomatoes"));
        assertTrue(texts(sale.findViewById(R.id.viewpager)).contains("6.90"));
    }

    @Test
    public void newUserCouponsShowAndAreTakenOnce() {
        String key = "browse-new-" + System.nanoTime();
        ShopBackend.signIn(key);
        LoginHelper.getHelper().setSignedIn(key, key);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity only serves as the context that starts the coupon page; started returns the
        // intent it recorded, which then builds that page.
        NewUserExclusiveActivity.start(main);
        Intent open = started(main, NewUserExclusiveActivity.class);
        assertNotNull(open);
        NewUserExclusiveActivity welfare = Robolectric.buildActivity(NewUserExclusiveActivity.class, open).setup().get();
        Button get = (Button) welfare.findViewById(R.id.btn_ok);
        // The take button becomes enabled once the coupons have loaded, after which the list must
        // show 20.
        await("coupons", () -> get.isEnabled());
        assertTrue(texts(welfare.findViewById(R.id.lv_coupon_list)).contains("20"));

        tap(get);
        // After the tap the button's text must become the has_got_new_user_coupon string.
        await("coupons taken", () -> welfare.getString(R.string.has_got_new_user_coupon).equals(get.getText().toString()));
    }

    /** The hot sales list of a user signed in as key, once it shows Bananas. */
    private static View hotSalesSignedIn(String key) {
        // The user is signed in on both the backend and the client's LoginHelper, so cart calls
        // reach this user's cart.
        ShopBackend.signIn(key);
        LoginHelper.getHelper().setSignedIn(key, key);
        // The floating cart button, where an added ware flies to, needs the phone permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HotSalesActivity hot = Robolectric.buildActivity(HotSalesActivity.class).setup().get();
        View goods = hot.findViewById(R.id.rlv_goods);
        await("hot sales", () -> texts(goods).contains("Bananas"));
        return goods;
    }
}
