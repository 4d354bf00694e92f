/*
 * Drives the order screens under Robolectric against the shop backend started in setUp. Each test
 * seeds the user's cart and orders through ShopState, opens an activity with an order id or status
 * in its intent, and polls until the screen shows what the backend holds. Waiting is done by loops
 * that call idle() until a condition holds or ten real seconds pass, and then assert. The view
 * helpers walk the view tree depth first to find a list, a text, or all texts, the last for
 * assertion messages. Each test gets a fresh signed-in user, so orders from earlier tests never
 * show, and tearDown clears the signed-in state.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Taps.tap;
import static testsupport.Waiting.waitFor;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.obsarix.bdcodehelper.utils.FileUtil;
import com.google.gson.JsonObject;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.widget.dialog.BuyInfoDialog2;
import com.taldelor.sevenfresh.widget.dialog.PhoneDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import shopbackend.ShopBackend;
import shopbackend.ShopState;
import testsupport.Taps;

/** The orders checkout made: the list by status, an order's detail, cancelling, buying again, logistics,
 *  a delivered order's after-sale, comments, invoice, refund and the store's phone. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Unique per test through System.nanoTime(), so this user's ShopState cart and orders start
     * empty; the seeding helpers and assertions all use it.
     */
    private String user;

    @Before
    public void setUp() {
        // Starts each test with FastClicks forgotten, as the tests also do before individual
        // clicks.
        FastClicks.forget();
        ShopBackend.start();
        // The same store id the carts and orders below are seeded with.
        CartParams.setStoreId("131229");
        user = "orders-" + System.nanoTime();
        ShopBackend.signIn(user);
        // Signs the user in on both sides, the backend session and the app's LoginHelper, with the
        // user string passed as both arguments.
        LoginHelper.getHelper().setSignedIn(user, user);
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    /**
     * Places the order with an empty invoice object.
     */
    private long placeOrder() {
        return placeOrder(new JsonObject());
    }

    /**
     * Puts two units of 100001 in the cart and orders them to a new address, returning the order
     * id from ShopState; the invoice object is passed through as given.
     */
    private long placeOrder(JsonObject invoice) {
        ShopState.putInCart(user, "131229", "100001", 2);
        return ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060), invoice);
    }

    @Test
    public void orderListShowsTheUnpaidOrderAndBuyAgainFillsTheCart() {
        // Three Fuji Apples bring Bananas as a gift, which buying again leaves out.
        ShopState.putInCart(user, "131229", "100001", 3);
        // Placing the order empties the cart of three, which is checked below before buying again.
        long orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060));
        // Opens the list on status 1, whose rows must include the new unpaid order.
        Intent intent = new Intent().putExtra("orderStatus", 1);
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        ListView list = null;
        long end = System.currentTimeMillis() + 10000;
        // Polls until the found list has a row beyond its headers, meaning the order has loaded,
        // or ten seconds pass; list can still be null, and the assert below reports that.
        while (System.currentTimeMillis() < end) {
            idle();
            // Each status tab has its own list; the one of the shown tab gets the orders.
            list = loadedList(activity.getWindow().getDecorView());
            if (list != null && list.getAdapter().getCount() > list.getHeaderViewsCount()) {
                break;
            }
        }
        assertNotNull(list);
        idle();
        // With a single order, the first child after the headers is its row.
        View row = list.getChildAt(list.getHeaderViewsCount());
        String texts = texts(row);
        assertTrue(texts, texts.contains(String.valueOf(orderId)));
        assertTrue(texts, texts.contains("待付款"));
        assertTrue(ShopState.cart(user, "131229").isEmpty());
        // Looks up the buy-again button by its exact text.
        View again = find(row, "再次购买");
        assertNotNull(texts, again);
        Taps.tap(again);
        end = System.currentTimeMillis() + 10000;
        // Buying again goes through the backend, so the cart is polled until it is no longer
        // empty.
        while (ShopState.cart(user, "131229").isEmpty() && System.currentTimeMillis() < end) {
            idle();
        }
        // Only the three bought apples come back; the gift SKU 100002 stays out.
        assertEquals(Integer.valueOf(3), ShopState.cart(user, "131229").get("100001"));
        assertNull(ShopState.cart(user, "131229").get("100002"));
    }

    @Test
    public void orderDetailShowsAndCanBeCancelled() {
        long orderId = placeOrder();
        Intent intent = new Intent().putExtra("orderId", orderId);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Waits for the unpaid status text before cancelling, so the detail has loaded.
        awaitText(activity.getWindow().getDecorView(), R.id.tv_orders_status, "待付款");
        // Picks the first cancel reason by calling the listener method directly instead of going
        // through a dialog.
        activity.onItemSelected(0, "不想买了");
        long end = System.currentTimeMillis() + 10000;
        // get(0) is this user's only order.
        while (!ShopState.orders(user).get(0).has("cancelled") && System.currentTimeMillis() < end) {
            idle();
        }
        // The status changes only after the detail reloads, which idle() reaches by moving the
        // looper clock 50 ms per round.
        awaitText(activity.getWindow().getDecorView(), R.id.tv_orders_status, "已取消");
        assertTrue(ShopState.orders(user).get(0).has("cancelled"));
    }

    /** A delivered order of five wares shows four and "共5件"; tapping that redraws the list with all five. */
    @Test
    public void aFiveWareOrderExpandsToShowEveryWare() {
        // Five distinct SKUs, one unit each, so the order has five wares.
        for (String sku : new String[] {"100001", "100002", "100004", "100005", "100007"}) {
            ShopState.putInCart(user, "131229", sku, 1);
        }
        long orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060), new JsonObject());
        ListView goods = (ListView) openDelivered(orderId).findViewById(R.id.lv_order_detail_good);
        // Scrolls to the fifth position after the headers so the rows near the end get laid out; a
        // ListView creates child views only for visible positions.
        goods.setSelection(goods.getHeaderViewsCount() + 4);
        idle();
        View more = null;
        // Keeps the last child that holds the count text; more stays null if no child does.
        for (int i = 0; i < goods.getChildCount(); i++) {
            more = find(goods.getChildAt(i), "共5件") != null ? goods.getChildAt(i) : more;
        }
        assertNotNull(texts(goods), more);
        Taps.tap(more);
        // After expanding, each position is scrolled into view in turn and its laid-out texts
        // gathered, since off-screen rows have no child views.
        StringBuilder shown = new StringBuilder();
        for (int position = 0; position < goods.getCount(); position++) {
            goods.setSelection(position);
            idle();
            shown.append(texts(goods));
        }
        // Each of the five ware names must appear somewhere in the gathered texts.
        for (String name : new String[] {"Fuji Apples", "Bananas", "Cherry Tomatoes", "Broccoli", "Whole Milk"}) {
            assertTrue(shown.toString(), shown.indexOf(name) >= 0);
        }
    }

    @Test
    public void logisticsShowTheOrdersTracking() {
        long orderId = placeOrder();
        Intent intent = new Intent().putExtra("orderId", orderId);
        LogictiscsActivity activity = Robolectric.buildActivity(LogictiscsActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_logictiscs);
        long end = System.currentTimeMillis() + 10000;
        // Waits until the adapter is set and holds at least one entry.
        while ((list.getAdapter() == null || list.getCount() == 0) && System.currentTimeMillis() < end) {
            idle();
        }
        // An order that was only placed has exactly one tracking entry.
        assertEquals(1, list.getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aDeliveredOrderOffersAfterSaleCommentsAndShowsItsInvoice() {
        JsonObject invoice = new JsonObject();
        // headType 1 gives the Personal title type checked below.
        invoice.addProperty("headType", 1);
        OrderDetailActivity activity = openDelivered(placeOrder(invoice));
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_order_detail_invoice).getVisibility());
        assertEquals("Electronic invoice", ((TextView) root.findViewById(R.id.tv_order_detail_invoice_type)).getText().toString());
        assertEquals("Personal", ((TextView) root.findViewById(R.id.tv_order_detail_invoice_title_type)).getText().toString());
        assertNotNull(find(root, "联系商家"));

        // Cleared before each of the two taps in a row, as in setUp.
        FastClicks.forget();
        Taps.tap(find(root, "申请售后"));
        // getNextStartedActivity takes the intent off the queue, so the next check sees only the
        // comments screen's start.
        assertEquals(AfterServiceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FastClicks.forget();
        Taps.tap(find(root, "去评价"));
        assertEquals(CommentsGoodNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The store's phone is known from the main screen's start, the mine tab never shown. */
    @Test
    public void contactingTheStoreFromAnOrderDialsItsPhone() {
        // Only the main activity's start runs; the store phone it makes known is what the dial
        // below needs.
        Robolectric.buildActivity(MainActivity.class).setup();
        final OrderDetailActivity activity = openDelivered(placeOrder());
        final View contact = find(activity.getWindow().getDecorView(), "联系商家");
        // Taps again on each round until a dial intent with the store's tel: URI comes out; the
        // lambda returns null to mean not yet.
        waitFor(() -> {
            FastClicks.forget();
            Taps.tap(contact);
            Intent dial = shadowOf(activity).getNextStartedActivity();
            return dial != null && "tel:010-56781229".equals(dial.getDataString()) ? true : null;
        });
    }

    @Test
    public void theInvoiceOfADeliveredOrderDownloads() throws Exception {
        JsonObject invoice = new JsonObject();
        invoice.addProperty("headType", 1);
        long orderId = placeOrder(invoice);
        OrderDetailActivity activity = openDelivered(orderId);
        // Grants storage write permission to the application before the click.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FastClicks.forget();
        activity.findViewById(R.id.tv_order_detail_invoice_op).performClick();
        // The expected toast is the string resource formatted with the invoice directory.
        String saved = activity.getString(R.string.invoice_dowload_success_str, FileUtil.getInvoiceDir());
        // Waits until HudToast shows exactly that text, checking messageView for null first.
        BrowseSupport.await(saved, () -> HudToast.messageView != null && saved.equals(HudToast.messageView.getText().toString()));
        // Reads the saved file as ISO-8859-1, so each byte maps to one char and the binary parts
        // of the PDF cannot fail decoding.
        String pdf = new String(Files.readAllBytes(new File(FileUtil.getInvoiceDir(), "订单_" + orderId + "_发票.pdf").toPath()), "ISO-8859-1");
        // Checks the PDF header and that the order id and a ware name are in the file.
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("order " + orderId) && pdf.contains("Fuji Apples"));
    }

    @Test
    public void aRefundShowsWithItsTips() {
        long orderId = placeOrder();
        // Requests after-sale for one of the order's two apples.
        ShopState.requestAfterSale(user, orderId, "100001", 1);
        View root = openDelivered(orderId).getWindow().getDecorView();
        // One apple at 12.80 is the refund shown.
        assertTrue(((TextView) root.findViewById(R.id.tv_infact_money_back)).getText().toString().contains("12.80"));
        FastClicks.forget();
        root.findViewById(R.id.tv_infact_money_back_hint).performClick();
        // getLatestDialog returns the dialog created last, here the tips opened by the click.
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof BuyInfoDialog2 && tips.isShowing());
        assertTrue(texts(tips.getWindow().getDecorView()).contains("working days"));
    }

    @Test
    public void theTrackingOfAPaidOrderLinksTheStoresPhone() {
        long orderId = placeOrder();
        // A paid and delivered order has the delivered step whose text carries the store phone.
        ShopState.payAndDeliver(user, orderId);
        LogictiscsActivity activity = Robolectric.buildActivity(LogictiscsActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_logictiscs);
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getCount() == 0) && System.currentTimeMillis() < end) {
            idle();
        }
        // Builds the first row straight from the adapter and finds the step by its full text.
        TextView step = (TextView) find(list.getAdapter().getView(0, null, list), "您的订单已送达，如有问题请致电门店 010-56781229");
        // The phone must be the text's only clickable span; clicking it opens the phone dialog.
        ClickableSpan[] links = ((Spanned) step.getText()).getSpans(0, step.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(step);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhoneDialog && dialog.isShowing());
        assertEquals("010-56781229", ((TextView) dialog.findViewById(R.id.tv_dialog_phone_num)).getText().toString());
        // Tapping dial starts the tel: intent.
        tap(dialog.findViewById(R.id.tv_dialog_dail_phone_num));
        assertEquals("tel:010-56781229", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** The detail of the order, paid and delivered. */
    private OrderDetailActivity openDelivered(long orderId) {
        // Pays and delivers in the backend before opening, so the detail can reach the completed
        // status it waits for.
        ShopState.payAndDeliver(user, orderId);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", orderId)).setup().get();
        awaitText(activity.getWindow().getDecorView(), R.id.tv_orders_status, "已完成");
        return activity;
    }

    /**
     * Polls for up to 10 s for the view with the id to show exactly the text; on timeout,
     * assertEquals reports the text found, or null when the view is missing or not a TextView.
     */
    private static void awaitText(View root, int id, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            View v = root.findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return;
            }
        }
        View v = root.findViewById(id);
        assertEquals(text, v instanceof TextView ? ((TextView) v).getText().toString() : null);
    }

    /**
     * Depth-first search for the order list that already has an adapter; tab lists without one are
     * skipped, and the first match in child order wins.
     */
    private static ListView loadedList(View v) {
        if (v instanceof ListView && v.getId() == R.id.lv_order && ((ListView) v).getAdapter() != null) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = loadedList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose whole text equals the
     * argument; returns null if none does.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every TextView's text in tree order, each followed by '|'; used in assertion messages and
     * text searches.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** Runs the main looper, its clock 50 ms on (the detail reloads 1.5 s after a cancel). */
    private static void idle() {
        // Advances the looper clock 50 ms per call, so the 1.5 s reload takes about 30 calls.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        try {
            // The real 20 ms sleep lets work on other threads advance between looper runs.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
