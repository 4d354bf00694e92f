/*
 * Drives the product detail activity against the local shop backend: opened from a home-tab floor
 * or from a bare skuId intent, then through the add-to-cart, buy-note, stock-notice and promotion
 * flows. The static helpers open, tap, awaitText and text are shared with other tests in this
 * package. open builds the activity and blocks until the product name shows, and every await
 * helper runs queued work for up to ten seconds before asserting once more. FastClicks is
 * forgotten before each test and before each tap so no click is dropped, and tearDown clears the
 * sign-in that the stock-notice test sets.
 */
package com.taldelor.sevenfresh.activity;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.widget.dialog.SalePromotionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopbackend.ShopBackend;
import testsupport.Taps;

/** The product detail page, opened from the home tab and fed by the local shop backend. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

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
    public void productFromTheHomeTabShowsPriceImagesCommentsAndRecommendations() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_HOME);
        ViewGroup floors = (ViewGroup) main.findViewById(R.id.first_main_recycle);
        // The floors are filled only after the home data loads, so the today item is awaited
        // before it is tapped.
        await(floors, R.id.rl_today_item);
        Taps.tap(floors.findViewById(R.id.rl_today_item));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Tapping the floor can start more than one activity; started intents are skipped until
        // the detail's, and next ends up null if none is found.
        while (next != null && !ProductDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(next);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, next).setup().get();

        TextView comments = (TextView) detail.findViewById(R.id.tv_product_detail_top_comments_descrip_num);
        awaitText(comments, "23");
        RecyclerView recommend = (RecyclerView) detail.findViewById(R.id.id_recyclerview_horizontal);
        // Recommendations fill their own list, so it is awaited until its adapter has items before
        // the count of 6 is checked.
        awaitCount(recommend);
        assertEquals("Fuji Apples", text(detail, R.id.tv_product_detail_sku_name));
        assertTrue(text(detail, R.id.tv_product_detail_jd_price).contains("12.8"));
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.image_pager)).getAdapter().getCount());
        View first = detail.findViewById(R.id.product_detail_comment_first_view);
        assertEquals("Ming", ((TextView) first.findViewById(R.id.tv_comment_user_name)).getText().toString());
        assertEquals(6, recommend.getAdapter().getItemCount());
    }

    @Test
    public void addToCartRaisesTheCartCountThereAndOnTheMainScreenOnceBack() {
        // The main screen is built and paused here so that resuming it later plays the return from
        // the detail page, after which its tab badge must show the new count.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
        ProductDetailActivity detail = open("100008");
        TextView badge = (TextView) detail.findViewById(R.id.cartnumber);
        waitOutFastClick();
        idle(); // the cart count asked for on resume is in by now
        // A hidden badge counts as 0; otherwise its number is the baseline, so with 2 already in
        // the cart the badge must read 3 after one add.
        int before = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
        detail.findViewById(R.id.tv_product_detail_add_shop).performClick();
        awaitText(badge, String.valueOf(before + 1));
        main.resume();
        awaitText((TextView) main.get().findViewById(R.id.tab_cart_num), String.valueOf(before + 1));
    }

    @Test
    public void buyNotesShowBehindTheBuyInfoIcon() {
        // Product 100008 shows no buy-info icon, while 100007 does and opens a dialog holding its
        // notes.
        assertEquals(View.GONE, open("100008").findViewById(R.id.iv_product_information).getVisibility());
        ProductDetailActivity detail = open("100007");
        View icon = detail.findViewById(R.id.iv_product_information);
        assertTrue("the buy-info icon is not shown", icon.isShown());
        tap(icon);
        TextView notes = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_product_pop_buy_hint);
        assertTrue(notes.getText().toString().startsWith("Keep refrigerated at 2-6 C"));
    }

    @Test
    public void outOfStockProductTakesAStockNoticeOnce() {
        ShopBackend.signIn("notice-user");
        LoginHelper.getHelper().setSignedIn("notice-user", "notice-user");
        ProductDetailActivity detail = open("100003");
        TextView button = (TextView) detail.findViewById(R.id.tv_product_detail_add_shop);
        assertEquals(detail.getString(R.string.remind), button.getText().toString());
        tap(button);
        awaitToast("We will tell you when Blueberries is back in stock");
        // Resetting toasts makes the second wait see only the toast from the second tap, not the
        // first one.
        ShadowToast.reset();
        // A fresh detail page for the same product, with the notice already stored by the backend,
        // must answer with the already-told message.
        detail = open("100003");
        tap(detail.findViewById(R.id.tv_product_detail_add_shop));
        awaitToast("You will already be told when Blueberries is back in stock");
    }

    @Test
    public void promotionRowOpensThePromotionSheet() {
        ProductDetailActivity detail = open("100008");
        View row = detail.findViewById(R.id.rl_sale_quick);
        assertNotNull("the promotion row is gone", row);
        assertTrue(BrowseSupport.texts(row).contains("Any 2 dairy items, save 3.00"));
        tap(row);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SalePromotionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the detail of skuId as the lists do and waits for the detail's answer. */
    static ProductDetailActivity open(String skuId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.application, ProductDetailActivity.class);
        intent.putExtra("skuId", skuId);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // A null text accepts any visible, non-empty name, so open returns once the product has
        // loaded, whatever its name.
        awaitText((TextView) detail.findViewById(R.id.tv_product_detail_sku_name), null);
        return detail;
    }

    /** FastClickUtil drops taps within 600 ms of the one before. */
    static void tap(View view) {
        // Forgetting the last click first means the tap below is never dropped, however soon it
        // follows the previous one.
        waitOutFastClick();
        view.performClick();
    }

    static void waitOutFastClick() {
        FastClicks.forget();
    }

    static String text(ProductDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls for a descendant with the given id, since rows inside a recycler exist only once they
     * are bound.
     */
    private static void await(ViewGroup parent, int id) {
        long end = System.currentTimeMillis() + 10000;
        while (parent.findViewById(id) == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull("no view within 10 s", parent.findViewById(id));
    }

    /** Waits until the view shows text (any text when null). */
    static void awaitText(TextView view, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!shows(view, text) && System.currentTimeMillis() < end) {
            idle();
        }
        // The failure message carries the text the view showed when the wait ended.
        assertTrue("shows " + view.getText(), shows(view, text));
    }

    /**
     * True only when the view is visible and its text is non-empty for a null text, or exactly
     * equal otherwise; a hidden view never matches, so a gone badge cannot pass as a number.
     */
    private static boolean shows(TextView view, String text) {
        return view.getVisibility() == View.VISIBLE
                && (text == null ? view.getText().length() > 0 : text.equals(view.getText().toString()));
    }

    /**
     * Waits for an adapter with items, but after the timeout asserts only that an adapter exists,
     * so an empty one fails later at the count check.
     */
    private static void awaitCount(RecyclerView view) {
        long end = System.currentTimeMillis() + 10000;
        while ((view.getAdapter() == null || view.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull(view.getAdapter());
    }

    private static void awaitToast(String message) {
        long end = System.currentTimeMillis() + 10000;
        while (!message.equals(toast()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(message, toast());
    }

    /**
     * Reads the message view of the latest custom toast; no toast, or one without a view, gives
     * null, which never equals an awaited message.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.message_toast)).getText().toString();
    }
}
