/*
 * Keeps the running instance in a static field so other screens can switch its tab or refresh it.
 * It also remembers the last wanted tab in pendingTab, so a main screen created later opens on
 * that tab. Tabs are picked by an index from 0 to 3, which is both the position in tabs and the
 * fragment key in the switcher. switchTab keeps the selected state, the shown fragment and
 * currentTab in step. Deep links are handled when the screen is created and again when a new
 * intent reaches the running screen.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.widget.TextView;

import com.jd.http.group.HttpError;
import com.obsarix.bdcodehelper.fragment.BaseFragment;
import com.obsarix.bdcodehelper.fragment.FragmentSwitcher;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartBadgeUpdater;
import com.taldelor.sevenfresh.fragment.CategoryFragment;
import com.taldelor.sevenfresh.fragment.HomeFragment2;
import com.taldelor.sevenfresh.fragment.MineFragment;
import com.taldelor.sevenfresh.fragment.ShoppingCartFragment;
import com.taldelor.sevenfresh.util.DeepLinkHandler;

import java.util.HashMap;

/**
 * The app's main screen: a bottom bar of four tabs (home, category, cart, mine) over one content
 * area. Other screens come back to it through openTab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static final int TAB_HOME = 0;
    public static final int TAB_CATEGORY = 1;
    public static final int TAB_CART = 2;
    public static final int TAB_MINE = 3;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points here, so a newer instance
     * created before the old one is destroyed stays registered.
     */
    private static MainActivity current;
    /**
     * Static so it outlives an instance: openTab stores the index even when no main screen is
     * running, and the next onCreate opens it.
     */
    private static int pendingTab = TAB_HOME;

    private final View[] tabs = new View[4];
    private TextView cartBadge;
    private FragmentSwitcher switcher;
    private MineFragment mine;
    /**
     * Starts at -1 so the first switchTab in onCreate is never skipped as "already current".
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        int[] ids = {R.id.tab_home, R.id.tab_category, R.id.tab_cart, R.id.tab_mine};
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        cartBadge = (TextView) findViewById(R.id.tab_cart_num);
        HashMap<Integer, BaseFragment> fragments = new HashMap<Integer, BaseFragment>();
        fragments.put(TAB_HOME, new HomeFragment2());
        fragments.put(TAB_CATEGORY, new CategoryFragment());
        fragments.put(TAB_CART, new ShoppingCartFragment());
        // Kept in a field so refreshSettings can reach the mine tab later.
        fragments.put(TAB_MINE, mine = new MineFragment());
        switcher = new FragmentSwitcher(this, R.id.main_container, fragments);
        // The switcher's adds must be done before switchTo checks isAdded, or a first tab other
        // than home would be added twice.
        getSupportFragmentManager().executePendingTransactions();
        current = this;
        // This is TAB_HOME unless openTab or an earlier switch changed it.
        switchTab(pendingTab);
        refreshSettings();
        SplashActivity.startIfNeeded(this);
        DeepLinkHandler.handleDeepLink(this, getIntent());
    }

    /** An openapp.sevenfresh link that reaches the running main screen opens the screen it names. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        DeepLinkHandler.handleDeepLink(this, intent);
    }

    /** Back at the front, the cart tab's badge counts what other screens put in the cart meanwhile. */
    @Override
    protected void onResume() {
        super.onResume();
        refreshMessageBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }

    /** Shows tab index of the running main screen and brings it to the front. */
    public static void openTab(int index) {
        pendingTab = index;
        if (current != null) {
            current.switchTab(index);
            // CLEAR_TOP with SINGLE_TOP closes the screens above the running main screen and hands
            // it the intent through onNewIntent instead of creating a second one.
            current.startActivity(new Intent(current, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    /**
     * Asks the centre again, as the mine tab does, for what other screens read from its answer:
     * the store's phone and pay code switch and the user's coupons page. Called when the main
     * screen starts, on sign-in and sign-out and when the store changes.
     */
    public static void refreshSettings() {
        if (current != null) {
            current.mine.requestMyCenter();
        }
    }

    public void switchTab(int index) {
        // Indexes out of range are ignored, and so is the tab already shown, so tapping the
        // current tab does nothing.
        if (index < 0 || index >= tabs.length || index == currentTab) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        switcher.switchTo(index);
        currentTab = index;
        // Kept in step so a recreated main screen reopens on the tab last shown.
        pendingTab = index;
    }

    /** The cart tab, where items added to the cart fly to. */
    public View getTabHintView() {
        return tabs[TAB_CART];
    }

    /** Asks the backend for the cart's item count and shows it on the cart tab's badge. */
    public void refreshMessageBadge() {
        CartApi.getCartNum(this, new CartBadgeUpdater(cartBadge) {
            @Override
            protected void refreshCount() {
            }

            @Override
            protected void handleError(HttpError error) {
            }

            @Override
            public void handleResponse(HttpResult result) {
            }
        }, 0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // The tapped view is matched by identity against the four tab views; any other view
            // does nothing here.
            if (tabs[i] == v) {
                switchTab(i);
            }
        }
    }
}
