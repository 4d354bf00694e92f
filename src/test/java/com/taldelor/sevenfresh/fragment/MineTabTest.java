/*
 * Robolectric tests of the mine tab of MainActivity, each starting ShopBackend, choosing a store
 * and signing a user in or leaving a guest before the tab is shown. startOnMineTab opens the tab
 * and waits until the order status row has children, because the tab's name, rows and entries are
 * only filled once that answer arrives. Each test then taps a row or entry and follows the Intent
 * the tap started into the next activity, or fetches the page it points to with page, to check
 * what it shows. tearDown clears the local signed-in state so the next test starts as a guest.
 */
package com.taldelor.sevenfresh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.await;
import static testsupport.Waiting.idle;
import static testsupport.Waiting.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.BrowseSupport;
import com.taldelor.sevenfresh.activity.InviteGiftActivity;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.MembershipCardActivity;
import com.taldelor.sevenfresh.activity.OrderActivity;
import com.taldelor.sevenfresh.activity.PaymentCodeActivity;
import com.taldelor.sevenfresh.activity.ShareActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import shopbackend.Account;
import shopbackend.ShopBackend;
import shopbackend.ShopState;
import testsupport.Taps;

/** The mine tab, fed by myCenter.getconfig of the local shop backend. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Replaced on every startOnMineTab call, so helpers always read the activity built last.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Cleared before anything is tapped, as the tests also do again just before their own
        // taps.
        FastClicks.forget();
        ShopBackend.start();
        // A guest and the default store unless a test sets a store id of its own.
        CartParams.setStoreId("");
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    /** Waits until the centre's answer has filled the order status row. */
    private void startOnMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_MINE);
        // Polls for up to 10000 ms, running idle each turn, and asserts afterwards instead of
        // failing inside the loop.
        long end = System.currentTimeMillis() + 10000;
        while (orders() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("no centre within 10 s", orders() > 0);
    }

    /**
     * Counts the views in the order status row, and answers 0 while the row is missing or still
     * empty.
     */
    private int orders() {
        ViewGroup row = (ViewGroup) main.findViewById(R.id.ll_mine_order);
        return row == null ? 0 : row.getChildCount();
    }

    /**
     * Signs the user in at both ShopBackend and LoginHelper, with the name used for both values,
     * and returns it so calls can be nested.
     */
    private static String signIn(String user) {
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        return user;
    }

    /** The row of the title in the centre's list of entries, clicked. */
    private void tapRow(String title) {
        // Finds the row whose title view text equals title exactly; if no row matches, the test
        // fails with an AssertionError naming the title.
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.ll_mine_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_mine_other_item_title);
            if (title.equals(name.getText().toString())) {
                Taps.tap(rows.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The page at the address, fetched as the web view would. */
    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The delimiter \A matches only the start of input, so next() returns the whole body
            // as one token; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void signedInUserSeesTheirNameAndOrderStatuses() {
        // Does the same as signIn, written out in full.
        ShopBackend.signIn("mine-user");
        LoginHelper.getHelper().setSignedIn("mine-user", "mine-user");
        startOnMineTab();
        assertEquals("mine-user", ((TextView) main.findViewById(R.id.tv_mine_user_name)).getText().toString());
        // A signed-in user gets four order status views in the row.
        assertEquals(4, orders());
    }

    @Test
    public void guestTappingTheNameGoesToLogin() {
        startOnMineTab();
        TextView name = (TextView) main.findViewById(R.id.tv_mine_user_name);
        // The label a guest sees in place of a user name.
        assertEquals("马上登录", name.getText().toString());
        Taps.tap(name);
        Intent next;
        boolean login = false;
        // Drains every activity started since the tap and passes if any one of them was
        // LoginActivity, whatever else was started too.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            login |= next.getComponent() != null
                    && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        }
        assertTrue(login);
    }

    @Test
    public void orderStatusRowsCountTheirOrdersAndOpenTheirOwnTabs() {
        String user = signIn("mine-orders");
        // The first order is placed but not paid; the second is paid and dispatched, so the user
        // has two orders in different states.
        ShopState.putInCart(user, "131229", "100001", 1);
        int address = ShopState.addAddress(user, "Li Lei", "Building 2", 39.7953, 116.5060);
        ShopState.placeOrder(user, "131229", address);
        // A second order the store sent on its way is to be received.
        ShopState.putInCart(user, "131229", "100001", 1);
        ShopState.payAndDispatch(user, ShopState.placeOrder(user, "131229", address));
        startOnMineTab();
        ViewGroup row = (ViewGroup) main.findViewById(R.id.ll_mine_order);
        String[] tabs = {"待付款", "待配送", "待收货", "全部"};
        // Expected badge per tab: 1 for the first, none for the second, 1 for the third, and 2 for
        // the last tab, which counts both orders. A hidden badge reads as an empty string.
        String[] counts = {"1", "", "1", "2"};
        for (int i = 0; i < tabs.length; i++) {
            TextView count = (TextView) row.getChildAt(i).findViewById(R.id.tv_mine_cartnumber);
            assertEquals(counts[i], count.getVisibility() == View.VISIBLE ? count.getText().toString() : "");
            // Cleared before each of the four taps, so no tap in the loop follows the one before
            // it in FastClicks' record.
            FastClicks.forget();
            Taps.tap(row.getChildAt(i));
            Intent next = BrowseSupport.started(main, OrderActivity.class);
            assertNotNull(tabs[i], next);
            OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
            final ViewPager pager = (ViewPager) orders.findViewById(R.id.order_viewpager);
            // Returns null rather than false until the adapter has pages, the form of condition
            // every waitFor here uses.
            waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0 ? true : null);
            // OrderActivity must open on the tab that matches the row tapped, not on its first
            // tab.
            assertEquals(tabs[i], pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        }
    }

    @Test
    public void inviteEntryShowsTheInvitationAndTheFriendsWhoSignedUpWithIt() throws Exception {
        signIn("mine-inviter");
        startOnMineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_membergroup).getVisibility());
        String entries = BrowseSupport.texts(main.findViewById(R.id.ly_group));
        assertTrue(entries, entries.contains("Invite friends") && entries.contains("New user gift"));
        // The first entry of the group is the invite entry, and the tap goes to its ly_item view.
        Taps.tap(((ViewGroup) main.findViewById(R.id.ly_group)).getChildAt(0).findViewById(R.id.ly_item));
        Intent next = BrowseSupport.started(main, InviteGiftActivity.class);
        assertNotNull(next);

        ActivityController<InviteGiftActivity> controller = Robolectric.buildActivity(InviteGiftActivity.class, next).setup();
        InviteGiftActivity invite = controller.get();
        await(invite, R.id.tv_invite_title, "2 new-user coupons");
        // No friend has signed up yet, so the count starts at 0.
        await(invite, R.id.tv_invite_num, "0");
        Taps.tap(invite.findViewById(R.id.btn_invite));
        @SuppressWarnings("unchecked")
        String link = ((HashMap<String, String>) BrowseSupport.started(invite, ShareActivity.class)
                .getSerializableExtra("params")).get("targetUrl");
        // The fetched page serves as the failure message as well, so a failed check shows what was
        // fetched.
        assertTrue(page(link), page(link).contains("mine-inviter invites you to 7FRESH"));

        // Everything in the link after "sp=" is passed to Account.signedUpWith, and it signs up a
        // friend against that invitation.
        Account.signedUpWith(link.substring(link.indexOf("sp=") + 3), "friend-of-inviter");
        // Pausing and resuming the same controller makes the invite screen reload its count, which
        // must rise to 1.
        controller.pause().resume();
        await(invite, R.id.tv_invite_num, "1");
    }

    @Test
    public void customerServiceOffersAndDialsTheStorePhone() {
        // The store is set before the tab is built, so the customer service dialog shows this
        // store's phone.
        CartParams.setStoreId("131230");
        startOnMineTab();
        FastClicks.forget();
        tapRow("Customer service");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        String texts = BrowseSupport.texts(window);
        assertTrue(texts, texts.contains("拨打:010-56781230"));
        View dial = null;
        for (View v : window.getTouchables()) {
            // Keeps the last touchable whose text equals the fresh_ok string; that view dials the
            // number.
            dial = v instanceof TextView && ((TextView) v).getText().toString().equals(main.getString(R.string.fresh_ok)) ? v : dial;
        }
        dial.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:010-56781230", next.getDataString());
    }

    @Test
    public void payCodeEntryOpensThePayCodeOrTheMemberCardAsTheStoreTakes() {
        signIn("mine-payer");
        CartParams.setStoreId("131230");
        startOnMineTab();
        FastClicks.forget();
        assertEquals("Pay code", BrowseSupport.texts(main.findViewById(R.id.ll_pay_new_code)).trim());
        Taps.tap(main.findViewById(R.id.ll_pay_new_code));
        assertNotNull(BrowseSupport.started(main, MembershipCardActivity.class));

        CartParams.setStoreId("131229");
        // Builds a fresh MainActivity, so the tab picks up the second store.
        startOnMineTab();
        FastClicks.forget();
        Taps.tap(main.findViewById(R.id.ll_pay_new_code));
        assertNotNull(BrowseSupport.started(main, PaymentCodeActivity.class));
    }

    @Test
    public void couponsRowOpensAPageOfTheUsersCoupons() throws Exception {
        // The welfare taken for the user supplies the coupon that the coupons page must list as
        // available.
        ShopState.takeWelfare(signIn("mine-coupons"));
        startOnMineTab();
        FastClicks.forget();
        tapRow("My coupons");
        Intent next = BrowseSupport.started(main, WebViewActivity.class);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // The web view must load exactly the url passed in the Intent's "url" extra.
        assertEquals(next.getStringExtra("url"), url);
        String coupons = page(url);
        assertTrue(coupons, coupons.contains("<h1>My coupons</h1>"));
        assertTrue(coupons, coupons.contains("20.00 off, Orders over 59 (Valid for 7 days): available"));
    }
}
