/*
 * Checks WebViewActivity's two static launchers from a fresh MainActivity. startWithTitle must
 * start a page that shows the given title and loads the URL. startWithLoginCheck, for a guest,
 * must start LoginActivity carrying the page's intent for after sign-in. The started helper turns
 * a missing launch into an assertion error naming the activity.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web pages open in WebViewActivity under the app's title bar. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String PAGE = "https://m.shop.example/help/delivery.html";

    @Test
    public void pageOpensWithItsTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewActivity.startWithTitle(main, PAGE, "Delivery", 0);
        Intent next = started(main, WebViewActivity.class);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("Delivery", ((TextView) page.findViewById(R.id.navigation_title_tv)).getText().toString());
        // Robolectric's shadow WebView records the URL handed to loadUrl instead of fetching it,
        // so the address is never reached.
        assertEquals(PAGE, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void pageThatNeedsAUserAsksAGuestToSignInFirst() {
        // Clears the local sign-in so the launcher sees a guest.
        LoginHelper.getHelper().clearLocalOnlineState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewActivity.startWithLoginCheck(main, PAGE, "", 0, "mine_coupons");
        Intent login = started(main, LoginActivity.class);
        // The login screen holds the page's intent to start after sign-in; it must still name
        // WebViewActivity and carry the same url extra.
        Intent after = login.getParcelableExtra("afterLoginIntent");
        assertEquals(WebViewActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(PAGE, after.getStringExtra("url"));
    }

    private static Intent started(MainActivity main, Class<?> wanted) {
        Intent next = BrowseSupport.started(main, wanted);
        if (next == null) {
            throw new AssertionError(wanted.getSimpleName() + " was not started");
        }
        return next;
    }
}
