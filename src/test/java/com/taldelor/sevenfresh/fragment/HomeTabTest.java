/*
 * Runs MainActivity on its home tab against the local shop backend and checks what a user sees and
 * can reach from there. It covers the floors, tab switches, the search bar, the unread-message
 * dot, the guide on first start, the home's links and floors, the red packet, and the dynamic
 * home's module builder. setUp clears the store id, start builds the activity, and awaitFloors,
 * scrollTo and the BrowseSupport helpers idle until the expected views appear or a wait times out.
 * Tests that need a user sign that user in on both the backend and the app, and clear the app's
 * sign-in in a finally block.
 */
package com.taldelor.sevenfresh.fragment;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static testsupport.Waiting.idle;
import static testsupport.Waiting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.http.group.CartParams;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.BrowseSupport;
import com.taldelor.sevenfresh.activity.HotSalesActivity;
import com.taldelor.sevenfresh.activity.InviteGiftActivity;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.MessageCenterActivity;
import com.taldelor.sevenfresh.activity.SearchActivity;
import com.taldelor.sevenfresh.activity.NewGoodsActivity;
import com.taldelor.sevenfresh.activity.NewUserExclusiveActivity;
import com.taldelor.sevenfresh.activity.PaymentCodeActivity;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.SeckillListActivity;
import com.taldelor.sevenfresh.activity.SplashActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.DynamicHomeObj;
import com.taldelor.sevenfresh.bean.RedPacketBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.popup.CouponPopup;
import com.taldelor.sevenfresh.util.DynamicViewFactory;
import com.taldelor.sevenfresh.widget.PrivacyPolicyDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopbackend.ShopBackend;
import shopbackend.ShopState;
import testsupport.Taps;

/** The home tab that MainActivity hosts, fed by the local shop backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test starts with FastClicks forgotten, and tests also call forget right before taps
        // that closely follow other taps.
        FastClicks.forget();
        ShopBackend.start();
        // Most tests browse with an empty store id; two tests set 131229 instead.
        CartParams.setStoreId("");
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is switched to home explicitly, so the floors under test are the home's.
        main.switchTab(MainActivity.TAB_HOME);
    }

    @Test
    public void homeTabShowsTheBackendsFloorsAndTheSplashOnFirstStart() {
        start();
        ViewGroup floors = awaitFloors();
        assertTrue(texts(floors).contains("Fuji Apples"));
        // On a first start the app also launches the splash, which is found among the intents it
        // started.
        assertEquals(SplashActivity.class.getName(), startedClass(main, SplashActivity.class));
    }

    @Test
    public void tappingAProductFloorOpensItsDetail() {
        start();
        View item = awaitFloors().findViewById(R.id.rl_today_item);
        assertNotNull(item);
        Taps.tap(item);
        assertEquals(ProductDetailActivity.class.getName(), startedClass(main, ProductDetailActivity.class));
    }

    /** A guest goes from the home to other tabs and back: the home stays, nobody is asked to sign in. */
    @Test
    public void guestSwitchesTabsBackAndForth() {
        start();
        awaitFloors();
        // Idling after each switch lets each tab set itself up before the next switch.
        for (int tab : new int[] {MainActivity.TAB_CATEGORY, MainActivity.TAB_HOME, MainActivity.TAB_MINE, MainActivity.TAB_HOME}) {
            main.switchTab(tab);
            idle();
        }
        // Back on home, the floors are still there with their goods, and no sign-in was asked for
        // along the way.
        assertTrue(texts(awaitFloors()).contains("Fuji Apples"));
        assertNull(BrowseSupport.started(main, LoginActivity.class));
    }

    /** The search bar shows the store's keyword, which the search screen offers when nothing is typed. */
    @Test
    public void searchBarShowsTheStoresKeywordAndTheSearchScreenTakesIt() {
        // 131229 is the store whose hint word, "Fuji Apples", the bar waits for.
        CartParams.setStoreId("131229");
        start();
        final TextView bar = (TextView) main.findViewById(R.id.hotwordtv);
        BrowseSupport.await("the keyword", () -> bar.getHint() != null && bar.getHint().toString().equals("Fuji Apples"));
        Taps.tap(main.findViewById(R.id.search_rl));
        Intent next = BrowseSupport.started(main, SearchActivity.class);
        assertNotNull(next);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        // The search screen, built from the bar's intent, shows the same word as its input's hint.
        assertEquals("Fuji Apples", ((TextView) search.findViewById(R.id.et_pop_search)).getHint().toString());
    }

    @Test
    public void messageDotShowsWhileMessagesAreUnreadAndGoesOnceSeen() {
        // The backend signs the user in, and the app is told it is signed in with the same key, so
        // both ends hold the same session.
        ShopBackend.signIn("home-message-user");
        LoginHelper.getHelper().setSignedIn("home-message-user", "home-message-user");
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            main.switchTab(MainActivity.TAB_HOME);
            final View dot = main.findViewById(R.id.iv_msg_unread_point);
            BrowseSupport.await("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
            Taps.tap(main.findViewById(R.id.msg_btn));
            Intent next = BrowseSupport.started(main, MessageCenterActivity.class);
            assertNotNull(next);
            MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, next).setup().get();
            final ListView list = (ListView) centre.findViewById(R.id.message_list);
            // Loading the centre's list is the step that marks the messages seen. The main screen
            // is then paused and resumed, as when the user returns to it, and the dot must be
            // gone.
            BrowseSupport.await("the messages", () -> list.getAdapter().getCount() > 2);
            controller.pause().resume();
            BrowseSupport.await("no unread dot", () -> dot.getVisibility() == View.GONE);
        } finally {
            // Clears the app's sign-in even when the test fails, so later tests run as guests.
            LoginHelper.getHelper().clearLocalOnlineState();
        }
    }

    /** The guide's last page has an enter button a user can see and tap; on a first start it asks for the privacy terms. */
    @Test
    public void guidesLastPageEntersTheApp() {
        start();
        Intent next = BrowseSupport.started(main, SplashActivity.class);
        assertNotNull(next);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        ViewPager pages = (ViewPager) splash.findViewById(R.id.vp_guide);
        // Jumps to the last guide page, whose index is getCount() - 1.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        idle();
        ImageView enter = null;
        // ViewPager keeps neighbouring pages as children too, so every child is searched and only
        // the visible enter button is kept.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View candidate = pages.getChildAt(i).findViewById(R.id.iv_enter);
            enter = candidate.getVisibility() == View.VISIBLE ? (ImageView) candidate : enter;
        }
        assertNotNull(enter);
        // A drawable with positive size shows that the button's picture actually loaded, not just
        // its view.
        assertTrue(enter.getDrawable() != null && enter.getDrawable().getIntrinsicWidth() > 0 && enter.getDrawable().getIntrinsicHeight() > 0);
        Taps.tap(enter);
        // On a first start the tap does not enter the app yet: the privacy dialog comes first and
        // must be showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each guide page is covered by its picture, below the enter button where that shows. */
    @Test
    public void eachGuidePageIsCoveredByItsPicture() {
        start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, BrowseSupport.started(main, SplashActivity.class)).setup().get();
        ViewPager pages = (ViewPager) splash.findViewById(R.id.vp_guide);
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            // Without smooth scrolling, scrollX sits at page i once idle() returns, so the page
            // whose left edge equals scrollX is the one on screen.
            pages.setCurrentItem(i, false);
            idle();
            ImageView picture = null;
            for (int c = 0; c < pages.getChildCount(); c++) {
                View page = pages.getChildAt(c);
                picture = page.getLeft() == pages.getScrollX() ? (ImageView) page.findViewById(R.id.iv_img) : picture;
            }
            // Maps the drawable's bounds through the image matrix to get the area the picture is
            // drawn on. That area must span the pager's full width and the view's full height, and
            // the view must sit on the pager's bottom and fill more than half its height.
            RectF drawn = new RectF(picture.getDrawable().getBounds());
            picture.getImageMatrix().mapRect(drawn);
            assertTrue("page " + i + " draws " + drawn + " on " + pages.getWidth() + "x" + pages.getHeight(),
                    picture.isShown() && drawn.width() >= pages.getWidth() && drawn.height() >= picture.getHeight()
                            && picture.getBottom() == pages.getHeight() && picture.getHeight() > pages.getHeight() / 2);
        }
    }

    @Test
    public void eachLinkOfTheHomeTabOpensItsListOrPage() {
        ShopBackend.signIn("home-links-user");
        LoginHelper.getHelper().setSignedIn("home-links-user", "home-links-user");
        // Each row's text is paired with the screen it must open, and each row is looked up by its
        // text inside the flipper.
        Object[][] links = {
                {"Flash sale: low prices for two hours", SeckillListActivity.class},
                {"Best sellers of the fortnight", HotSalesActivity.class},
                {"New arrivals", NewGoodsActivity.class},
                {"Invite friends, you both get a gift", InviteGiftActivity.class},
                {"New here? Coupons for your first order", NewUserExclusiveActivity.class},
                {"About our stores", WebViewActivity.class}};
        Intent open = null;
        try {
            start();
            for (Object[] link : links) {
                // waitFor keeps trying until the flipper holds a child with this text.
                View row = waitFor(() -> BrowseSupport.child(main.findViewById(R.id.flipper), (String) link[0]));
                // FastClicks is forgotten before every click, since the clicks follow one another
                // almost at once.
                FastClicks.forget();
                row.performClick();
                open = BrowseSupport.started(main, (Class<?>) link[1]);
                assertNotNull(link[0] + " opened no " + link[1], open);
            }
        } finally {
            LoginHelper.getHelper().clearLocalOnlineState();
        }
        // open holds the intent from the last link, the store page, which must carry the backend's
        // page address as its url extra.
        assertEquals("http://127.0.0.1:8445/page/about", open.getStringExtra("url"));
    }

    /** The home's pay floor, with the store's labels, opens the pay code; its flash-sale floor the flash-sale list. */
    @Test
    public void payAndFlashSaleFloorsOpenThePayCodeAndTheFlashSaleList() {
        ShopBackend.signIn("home-floors-user");
        LoginHelper.getHelper().setSignedIn("home-floors-user", "home-floors-user");
        try {
            start();
            ViewGroup floors = awaitFloors();
            View pay = scrollTo(floors, R.id.pay_card);
            // The pay floor's text is the store's single label followed by a newline.
            assertEquals("JD Pay\n", texts(pay));
            Taps.tap(pay);
            assertNotNull(BrowseSupport.started(main, PaymentCodeActivity.class));
            TextView countdown = (TextView) scrollTo(floors, R.id.lefttime);
            // end is when the countdown should reach zero on the simulated clock: the shown
            // seconds times 1000 from now. With 00:10:00 shown, end is now plus 600000 ms.
            long end = SystemClock.elapsedRealtime() + seconds(countdown) * 1000;
            // Scrolls down in 200 px steps, at most 50 of them, until the countdown is taken off
            // the window.
            for (int i = 0; countdown.isAttachedToWindow() && i < 50; i++) {
                floors.scrollBy(0, 200);
            }
            // Two seconds pass on the main looper while the countdown is off screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Scrolls back up in 100 px steps until the countdown is attached again.
            for (int i = 0; !countdown.isAttachedToWindow() && i < 50; i++) {
                floors.scrollBy(0, -100);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The shown seconds must match the time left until end, give or take one. In the
            // example, after four simulated seconds that is about 596, so the countdown kept time
            // while it was detached.
            assertEquals((end - SystemClock.elapsedRealtime()) / 1000, seconds(countdown), 1);
            FastClicks.forget();
            Taps.tap(scrollTo(floors, R.id.ll_brand_floor_view));
            assertNotNull(BrowseSupport.started(main, SeckillListActivity.class));
        } finally {
            LoginHelper.getHelper().clearLocalOnlineState();
        }
    }

    /** The flash-sale floor is a live list again once put back, and its add button puts its ware in the cart. */
    @Test
    public void flashSaleFloorsAddButtonPutsItsWareInTheCart() {
        ShopBackend.signIn("home-flash-add-user");
        LoginHelper.getHelper().setSignedIn("home-flash-add-user", "home-flash-add-user");
        CartParams.setStoreId("131229");
        try {
            start();
            RecyclerView wares = (RecyclerView) scrollTo(awaitFloors(), R.id.id_recyclerview_horizontal);
            // Taken off and put back by its parent, as a recycling list does, the floor is a live list again.
            ViewGroup parent = (ViewGroup) wares.getParent();
            // The list is re-added at its own index, so the order of the floors stays as it was.
            int index = parent.indexOfChild(wares);
            parent.removeViewAt(index);
            parent.addView(wares, index);
            assertTrue(wares.getLayoutManager().isAttachedToWindow());
            // waitFor returns once an add button shows inside the list.
            View add = waitFor(() -> wares.findViewById(R.id.iv_item_recommend_add));
            FastClicks.forget();
            Taps.tap(add);
            // The cart is read from ShopState for this user and store, on the backend side rather
            // than in the app.
            BrowseSupport.await("the ware in the cart", () -> !ShopState.cart("home-flash-add-user", CartParams.getStoreId()).isEmpty());
        } finally {
            LoginHelper.getHelper().clearLocalOnlineState();
        }
    }

    /** The dynamic home resumes beside the tabs, and its modules take a one-sided alignment and corners without colours. */
    @Test
    public void dynamicHomeResumesAndBuildsItsModules() throws Exception {
        start();
        DynamicFragment dynamic = new DynamicFragment();
        // commitNow adds the fragment at once, beside the tab fragments, and idling lets it reach
        // the resumed state.
        main.getSupportFragmentManager().beginTransaction().add(dynamic, "dynamic").commitNow();
        idle();
        assertTrue(dynamic.isResumed());

        // Each node as the server sends it: no dock, no flags set.
        String plain = "\"dock\":\"\",\"isRelative\":false,\"txtBold\":false,\"autoScroll\":false,\"preMoney\":false,"
                + "\"latitude\":false,\"seckillFloor\":false,";
        // A container of type 1 holds one child of type 2, which sets only its horizontal
        // alignment, to the right.
        String json = "{\"data\":{\"viewList\":[{" + plain + "\"viewType\":1,\"orientation\":\"2\",\"borderRadius\":\"4\","
                + "\"width\":\"100\",\"height\":\"50\",\"view\":[{" + plain + "\"viewType\":2,\"horizentalAlign\":\"right\","
                + "\"imgUrl\":\"http://127.0.0.1:8445/img/red.png\",\"width\":\"20\",\"height\":\"20\"}]}]}}";
        DynamicHomeObj home = new DynamicHomeObj(new DnsRecord(new JSONObject(json)), main);
        LinearLayout modules = new LinearLayout(main);
        DynamicViewFactory.getInstance(null, "HomeTabTest").buildView(modules, (DynamicHomeObj.DynamicCMS) home.getModules().get(0), main, false, "HomeTabTest");
        // With no vertical alignment given, the container's gravity combines right with top.
        assertEquals(Gravity.RIGHT | Gravity.TOP, ((LinearLayout) modules.getChildAt(0)).getGravity());

        // A fully opaque text keeps its background, and its entrance ends with the text in place.
        DynamicHomeObj texts = new DynamicHomeObj(new DnsRecord(new JSONObject("{\"data\":{\"viewList\":[{" + plain
                + "\"viewType\":3,\"backgroundColor\":\"#ff0000\",\"opacity\":\"1\"},{" + plain
                + "\"viewType\":10,\"src\":\"http://127.0.0.1:8445/clip.mp4\",\"width\":\"100\",\"height\":\"50\"}]}}")), main);
        DynamicViewFactory.getInstance(null, "HomeTabTest").buildView(modules, (DynamicHomeObj.DynamicCMS) texts.getModules().get(0), main, false, "HomeTabTest");
        TextView label = (TextView) modules.getChildAt(1);
        // Opacity "1" maps to the full alpha of 255.
        assertEquals(255, label.getBackground().getAlpha());
        Animation entrance = label.getAnimation();
        // The animation is initialised as a 100 by 20 view in a 360 by 740 parent. The first
        // getTransformation call starts it at 1000 ms, and the call at 3000 ms reads it two
        // seconds in, when the assertions expect it to be done.
        entrance.initialize(100, 20, 360, 740);
        Transformation end = new Transformation();
        entrance.getTransformation(1000, end);
        entrance.getTransformation(3000, end);
        float[] corner = {100, 20};
        // Mapping the point (100, 20) through the final matrix must leave it where it is, so the
        // text ends in place, and alpha 1 means it is fully visible.
        end.getMatrix().mapPoints(corner);
        assertEquals(1f, end.getAlpha(), 0.01f);
        assertEquals(100f, corner[0], 0.5f);
        assertEquals(20f, corner[1], 0.5f);
        // A video whose width is given in dp, not as a share of its parent.
        DynamicViewFactory.getInstance(null, "HomeTabTest").buildView(modules, (DynamicHomeObj.DynamicCMS) texts.getModules().get(1), main, false, "HomeTabTest");
        // Building the video module adds a third child beside the container and the text.
        assertEquals(3, modules.getChildCount());
    }

    /** The seconds an HH:MM:SS countdown shows. */
    private static long seconds(TextView countdown) {
        String[] parts = countdown.getText().toString().split(":");
        // Converts hours, minutes and seconds to seconds: "01:02:03" gives 3600 + 120 + 3 = 3723.
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    /** Scrolls the floors down as a user does until one holds the view. */
    private static View scrollTo(ViewGroup floors, int id) {
        // Each try that does not find the view scrolls 200 px further down. Repeated waitFor tries
        // therefore walk the list until the floor holding the view is laid out.
        return waitFor(() -> {
            View found = floors.findViewById(id);
            if (found == null) {
                floors.scrollBy(0, 200);
            }
            return found;
        });
    }

    /** The store's red packet pops up on the home; closed, it floats there, and a tap on it grabs it. */
    @Test
    public void redPacketIsGrabbedOnceThenReadsAsGrabbed() {
        ShopBackend.signIn("red-packet-user");
        LoginHelper.getHelper().setSignedIn("red-packet-user", "red-packet-user");
        Grabs grabs = new Grabs();
        // Registered before start, so no event posted while the home loads is missed.
        EventBus.getDefault().register(grabs);
        try {
            start();
            PopupWindow popup = waitFor(() -> {
                // Only the latest popup window is checked, and it must be a CouponPopup that is
                // showing.
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p instanceof CouponPopup && p.isShowing() ? p : null;
            });
            Taps.tap(popup.getContentView().findViewById(R.id.closed_img));
            View packet = main.findViewById(R.id.home_red_packet_iv);
            BrowseSupport.await("the floating red packet", () -> packet.getVisibility() == View.VISIBLE);
            FastClicks.forget();
            Taps.tap(packet);
            // The tap on the floating packet brings the event count to two.
            awaitGrab(grabs, 2);
            // Building a popup directly from a floor bean, with true as its last argument, sends a
            // third event.
            new CouponPopup(main, new Gson().fromJson(
                    "{\"floorType\":21,\"popCondition\":2,\"image\":\"http://127.0.0.1:8445/img/red.png\"}",
                    BaseEntityFloorItem.FloorsBean.class), true);
            awaitGrab(grabs, 3);
        } finally {
            // Unregistered even when the test fails, so events from later tests do not reach this
            // list.
            EventBus.getDefault().unregister(grabs);
            LoginHelper.getHelper().clearLocalOnlineState();
        }
        // The three events arrive with statuses 0, 1 and 2, in that order.
        assertEquals(0, grabs.statuses.get(0).intValue());
        assertEquals(1, grabs.statuses.get(1).intValue());
        assertEquals(2, grabs.statuses.get(2).intValue());
    }

    public static class Grabs {
        final List<Integer> statuses = new ArrayList<Integer>();

        @Subscribe
        public void onGrab(RedPacketBean bean) {
            statuses.add(bean.getStatus());
        }
    }

    private static void awaitGrab(Grabs grabs, int count) {
        long end = System.currentTimeMillis() + 10000;
        while (grabs.statuses.size() < count && System.currentTimeMillis() < end) {
            idle();
        }
        // The count must match exactly, so an extra event also fails the test.
        assertEquals(count, grabs.statuses.size());
    }

    private ViewGroup awaitFloors() {
        ViewGroup floors = (ViewGroup) main.findViewById(R.id.first_main_recycle);
        long end = System.currentTimeMillis() + 10000;
        // At least three laid-out children count as the floors being loaded.
        while (floors.getChildCount() < 3 && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("no floors within 10 s", floors.getChildCount() >= 3);
        return floors;
    }

    private static String startedClass(Activity activity, Class<?> wanted) {
        // Returns the class name rather than the intent, so assertEquals prints a readable name
        // when the activity was not started.
        return BrowseSupport.started(activity, wanted) == null ? null : wanted.getName();
    }
}
