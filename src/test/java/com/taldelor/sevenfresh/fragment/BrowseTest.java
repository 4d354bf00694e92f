/*
 * Follows a shopper through categories. MainActivity's category tab fills a grid from the local
 * shop backend, and a tapped cell starts MenulistActivity, whose sub-category list (menu_list) and
 * goods fragment are read by their texts. setUp resets FastClicks, the backend and the store
 * before each test and grants the phone permission. Tests poll with BrowseSupport.await and
 * capture intents with BrowseSupport.started. One test signs a fresh user in to add to the cart;
 * another changes the store and pauses and resumes the screen to see its sub-categories reload.
 */
package com.taldelor.sevenfresh.fragment;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static com.taldelor.sevenfresh.activity.BrowseSupport.await;
import static com.taldelor.sevenfresh.activity.BrowseSupport.started;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.MenulistActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopbackend.ShopBackend;
import testsupport.Taps;

/** The category tab, the category screen it opens and adding to the cart from its list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("");
        // The floating cart button of the list screens shows once the phone permission is given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // Signs out the user the cart test sets, so later tests start as guests.
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void categoryTabShowsTheCatalogueAndOpensACategorysGoods() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_CATEGORY);
        final GridView grid = (GridView) main.findViewById(R.id.grid);
        await("categories", () -> texts(grid).contains("Dairy"));
        assertTrue(texts(grid).contains("Fruit"));

        // The grid's first child is position 0 while the grid is scrolled to its top, as a freshly
        // shown grid is.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent open = started(main, MenulistActivity.class);
        assertNotNull(open);
        MenulistActivity menu = Robolectric.buildActivity(MenulistActivity.class, open).setup().get();
        final ListView subs = (ListView) menu.findViewById(R.id.menu_list);
        await("goods of the first sub-category", () -> texts(menu.findViewById(R.id.fragment)).contains("Fuji Apples"));
        assertTrue(texts(subs).contains("Tropi"));
        // Bananas appear only after the second sub-category is picked below, so here their absence
        // shows the goods are limited to the first one.
        assertFalse(texts(menu.findViewById(R.id.fragment)).contains("Bananas"));

        subs.performItemClick(subs.getChildAt(1), 1, 0);
        await("goods of the second sub-category", () -> texts(menu.findViewById(R.id.fragment)).contains("Bananas"));
    }

    @Test
    public void addingFromACategoryListRaisesTheCartCount() {
        // A name unique to this run gives a user with an empty cart on the backend, so one add
        // makes the count exactly 1.
        String key = "browse-cart-" + System.nanoTime();
        ShopBackend.signIn(key);
        LoginHelper.getHelper().setSignedIn(key, key);
        // Starts the category screen directly with a long "categoryid" extra instead of going
        // through the grid.
        Intent open = new Intent().putExtra("categoryid", 3L);
        MenulistActivity menu = Robolectric.buildActivity(MenulistActivity.class, open).setup().get();
        await("dairy goods", () -> texts(menu.findViewById(R.id.fragment)).contains("Whole Milk"));

        // findViewById returns the first match in the tree, so this taps the add button of the
        // first goods row.
        Taps.tap(menu.findViewById(R.id.fragment).findViewById(R.id.add_cart_layout));
        // goodsNumView may still be null while no count has been shown, hence the null check
        // before reading it.
        await("cart count 1", () -> menu.goodsNumView != null && "1".equals(menu.goodsNumView.getText().toString()));
    }

    @Test
    public void categoryScreenShowsTheNewStoresSubCategoriesAfterTheStoreChanges() {
        CartParams.setStoreId("131229");
        Intent open = new Intent().putExtra("categoryid", 1L);
        // The controller is kept so the same screen can be paused and resumed after the store
        // changes.
        ActivityController<MenulistActivity> controller = Robolectric.buildActivity(MenulistActivity.class, open).setup();
        final ListView subs = (ListView) controller.get().findViewById(R.id.menu_list);
        await("Yizhuang's fruit menu", () -> texts(subs).contains("Berri"));
        assertEquals(3, subs.getCount());

        // The user switches to the Chaoyang store, which sells no berries, and comes back to the screen.
        CartParams.setStoreId("131230");
        // Pausing and resuming is all that happens after the store changes, so the reload must
        // start on resume.
        controller.pause().resume();
        // Waits until the list is shown and laid out again, so its children reflect the new
        // contents before they are read; the count must then drop from 3 to 2.
        await("the menu reloaded", () -> subs.isShown() && !subs.isLayoutRequested());
        assertFalse("menu after the switch: " + texts(subs), texts(subs).contains("Berri"));
        assertTrue(texts(subs), texts(subs).contains("Tropi"));
        assertEquals(2, subs.getCount());
    }
}
