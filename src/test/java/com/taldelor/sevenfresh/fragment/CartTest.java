/*
 * Exercises the cart tab against the local shop backend. setUp signs in a user whose name is
 * unique to the run, so the backend cart starts empty, and adds three wares before showing the
 * cart; each test therefore first waits for the ¥39.10 they sum to. Tests find rows with rowOf,
 * which scrolls the expandable list from the top until the wanted view is on screen, tap their
 * controls, and read total_price through awaitTotal. awaitTotal idles the main looper until the
 * text matches or ten seconds pass. tearDown signs out.
 */
package com.taldelor.sevenfresh.fragment;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Waiting.idle;
import static testsupport.Waiting.waitFor;
import static com.taldelor.sevenfresh.activity.BrowseSupport.started;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.settlement.NewOrderSettlementActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopbackend.ShopBackend;
import testsupport.Taps;

/** The cart tab against the local shop backend: sums, quantity, check, delete, the empty cart,
 *  promotions and their gifts, flash-sale prices and a guest's cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private MainActivity main;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        // Matches the store id that add passes to CartApi.addToCart.
        CartParams.setStoreId("131229");
        String user = "cart-user-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new main screen opens the tab shown last, here by an earlier test: start from home.
        main.switchTab(MainActivity.TAB_HOME);
        // Added as a product list adds them: Fuji Apples 12.80 twice, Whole Milk 13.50 once.
        add("100001", "100001", "100007");
        main.switchTab(MainActivity.TAB_CART);
    }

    /**
     * Adds one SKU at a time and waits up to ten seconds for its success callback before sending
     * the next, so requests reach the backend in the given order and each call counts. Errors are
     * ignored, so a failed add only ends its wait by timeout. The counter is a one-element array
     * because the anonymous callback cannot assign a local variable.
     */
    private void add(String... skus) {
        final int[] added = {0};
        HttpGroup.ResultCallback counter = new HttpGroup.ResultCallback() {
            @Override
            public void onResponse2(HttpResult result) {
                added[0]++;
            }

            @Override
            public void onError2(HttpError error) {
            }

            @Override
            public void onComplete() {
            }
        };
        for (String sku : skus) {
            int before = added[0];
            // Quantity 1 per call; passing "100001" twice is what gives two apples.
            CartApi.addToCart(main, counter, "131229", sku, 1);
            long end = System.currentTimeMillis() + 10000;
            while (added[0] == before && System.currentTimeMillis() < end) {
                idle();
            }
        }
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void cartShowsSumsAndFollowsQuantityCheckAndDelete() {
        awaitTotal("¥39.10");
        Taps.tap(rowOf("Fuji Apples", R.id.add).findViewById(R.id.add));
        // A third apple adds 12.80: 3 × 12.80 + 13.50 = 51.90.
        awaitTotal("¥51.90");

        Taps.tap(rowOf("Whole Milk", R.id.cart_product_cb).findViewById(R.id.cart_product_cb));
        // Unchecking the milk leaves it in the cart but takes its 13.50 out of the total: 51.90 −
        // 13.50 = 38.40.
        awaitTotal("¥38.40");

        rowOf("Fuji Apples").findViewById(R.id.right_layout).performLongClick();
        confirmDelete();
        // The total falls to 0.00 once the apples go, because the only ware left is the unchecked
        // milk.
        awaitTotal("¥0.00");
        rowOf("Whole Milk").findViewById(R.id.right_layout).performLongClick();
        confirmDelete();
        // With both wares gone the empty-cart layout must turn visible within ten seconds.
        View empty = main.findViewById(R.id.empty_layout);
        long end = System.currentTimeMillis() + 10000;
        while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void twoDairyWaresShowTheirPromotionAndTakeItsReduction() {
        awaitTotal("¥39.10");
        Taps.tap(rowOf("Whole Milk", R.id.add).findViewById(R.id.add));
        // 2 x 12.80 + 2 x 13.50, less 3.00 for any 2 dairy items.
        awaitTotal("¥49.60");
        View milk = rowOf("Whole Milk");
        assertEquals(View.VISIBLE, milk.findViewById(R.id.promotion_layout).getVisibility());
        assertEquals("Any 2 dairy items, save 3.00",
                ((TextView) milk.findViewById(R.id.promotion_content)).getText().toString());
    }

    @Test
    public void threeApplesBringTheirGiftToTheCartAndCheckout() {
        awaitTotal("¥39.10");
        Taps.tap(rowOf("Fuji Apples", R.id.add).findViewById(R.id.add));
        awaitTotal("¥51.90");
        // Buy 3 Fuji Apples, get Bananas free: the apples' group carries the gift.
        String gift = texts(rowOf("Fuji Apples", R.id.promotion_container).findViewById(R.id.promotion_container));
        assertTrue(gift, gift.contains("Bananas") && gift.contains("Gift"));
        // Cleared so the checkout tap, which closely follows the add tap, is taken.
        FastClicks.forget();
        Taps.tap(main.findViewById(R.id.jiesuan));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewOrderSettlementActivity.class.getName(), next.getComponent().getClassName());
        Activity checkout = Robolectric.buildActivity(NewOrderSettlementActivity.class, next).setup().get();
        ViewGroup goods = (ViewGroup) checkout.findViewById(R.id.id_recyclerview_horizontal);
        // Apples, milk and the bananas, the last marked a gift.
        waitFor(() -> goods.getChildCount() == 3 ? goods : null);
        assertEquals(View.VISIBLE, goods.getChildAt(2).findViewById(R.id.iv_gift).getVisibility());
        assertEquals(View.INVISIBLE, goods.getChildAt(0).findViewById(R.id.iv_gift).getVisibility());
    }

    @Test
    public void aGuestsCartTakesQuantityChangesAtTheFlashSalePrice() {
        awaitTotal("¥39.10");
        // From here the app acts as a guest, so the next add goes into a guest's cart.
        LoginHelper.getHelper().clearLocalOnlineState();
        // Cherry Tomatoes, 9.90, cost 6.90 in the running flash-sale session.
        add("100004");
        // Switching away and back makes the cart tab load again, now for the guest.
        main.switchTab(MainActivity.TAB_HOME);
        main.switchTab(MainActivity.TAB_CART);
        awaitTotal("¥6.90");
        Taps.tap(rowOf("Cherry Tomatoes", R.id.add).findViewById(R.id.add));
        // A second tomato at the flash price gives 2 × 6.90 = 13.80; at the list price of 9.90 the
        // total would read 16.80.
        awaitTotal("¥13.80");
    }

    @Test
    public void longPressOnAWareAsksToDeleteItWithoutOpeningItsDetail() {
        awaitTotal("¥39.10");
        // The user holds a finger on the milk row and lifts it once the delete prompt shows.
        View milk = rowOf("Whole Milk").findViewById(R.id.right_layout);
        // A real long press: down at the row's centre, then the looper clock is advanced past the
        // long-press timeout plus 200 ms so the long-press callback fires, then up at the same
        // point. An up that a click handler also took would start the detail page, which the last
        // assertion rules out.
        long down = SystemClock.uptimeMillis();
        float x = milk.getWidth() / 2f;
        float y = milk.getHeight() / 2f;
        milk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        milk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no delete prompt", dialog != null && dialog.isShowing()
                && dialog.getWindow().findViewById(R.id.btn_dialog_del) != null);
        assertNull("the product detail opened too", started(main, ProductDetailActivity.class));
    }

    @Test
    public void tappingTheStoreHeaderKeepsItsWaresShown() {
        awaitTotal("¥39.10");
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expandable_listview);
        // Scrolls to the top and lets one second of looper time pass, so delayed work after the
        // first layout runs before the tap.
        list.setSelection(0);
        // The user looks at the cart for a moment, then taps the store's header above its wares.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(list), texts(list).contains("Whole Milk"));
        // Flat position of group 0's header; getChildAt takes an index among the visible children,
        // hence the subtraction of the first visible position.
        int header = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0));
        list.performItemClick(list.getChildAt(header - list.getFirstVisiblePosition()), header,
                list.getItemIdAtPosition(header));
        idle();

        assertTrue("the store's wares were folded away", list.isGroupExpanded(0));
        assertTrue(texts(list), texts(list).contains("Whole Milk"));
    }

    /**
     * Idles first so the dialog raised by the long press is showing, then taps its delete button;
     * assertNotNull fails when no dialog was shown.
     */
    private void confirmDelete() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Taps.tap(dialog.getWindow().findViewById(R.id.btn_dialog_del));
    }

    private void awaitTotal(String total) {
        TextView text = (TextView) main.findViewById(R.id.total_price);
        long end = System.currentTimeMillis() + 10000;
        // On timeout the loop ends and assertEquals reports the last total seen.
        while (!total.equals(text.getText().toString()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(total, text.getText().toString());
    }

    private View rowOf(String name) {
        return rowOf(name, R.id.product_name);
    }

    /** The row showing the ware, the list scrolled from its top until the row's view id shows, as a user would. */
    private View rowOf(String name, int id) {
        AbsListView list = (AbsListView) main.findViewById(R.id.expandable_listview);
        // Starts from the top on every call, so a row above the current scroll position is found
        // too.
        list.setSelection(0);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Rows with no product_name view give null and are skipped.
                TextView title = (TextView) row.findViewById(R.id.product_name);
                if (title != null && name.contentEquals(title.getText())
                        && row.findViewById(id).getGlobalVisibleRect(new Rect())) {
                    return row;
                }
            }
            // Moves half a screen per round, so no row is skipped between rounds; once the bottom
            // is reached the scroll has no effect and rounds repeat until the ten seconds end.
            list.scrollListBy(list.getHeight() / 2);
        }
        throw new AssertionError("no cart row " + name + " showing " + list.getResources().getResourceEntryName(id));
    }
}
