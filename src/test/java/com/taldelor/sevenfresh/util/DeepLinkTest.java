/*
 * Checks that links with the openapp.sevenfresh scheme, given to MainActivity, start the screen
 * they name. The activity is built once with a detail link. Later links are sent with newIntent to
 * the same instance, which shows the running activity also handles links that arrive after it
 * started. Each step reads the next started activity through BrowseSupport.started.
 */
package com.taldelor.sevenfresh.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.jd.http.group.CartParams;
import com.taldelor.sevenfresh.activity.BrowseSupport;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.SearchActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import shopbackend.ShopBackend;

/** openapp.sevenfresh links given to the main screen open the screen they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void setUp() {
        ShopBackend.start();
        // An empty store id makes the main screen start without a chosen store.
        CartParams.setStoreId("");
    }

    @Test
    public void aDetailLinkOpensTheProductAndALaterListLinkTheSearch() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.sevenfresh://virtual/detail?skuId=100001"));
        // setup() runs the whole start-up, so the detail link has been handled before the started
        // intent is read.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, link).setup();
        MainActivity main = controller.get();
        Intent detail = started(main, ProductDetailActivity.class);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());

        // newIntent sends the list link to the existing activity instead of creating a new one.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("openapp.sevenfresh://virtual/skuList?searchkey=apple")));
        assertEquals(SearchActivity.class.getName(), started(main, SearchActivity.class).getComponent().getClassName());

        // A commodity page link whose page is detail.html opens that page.
        String page = "https://m.grocer.example/detail.html";
        // Uri.Builder encodes the JSON query value, so its quotes and the nested URL reach the app
        // intact.
        Uri commodity = new Uri.Builder().scheme("openapp.sevenfresh").authority("virtual")
                .appendQueryParameter("params", "{\"des\":\"ptopencommodity\",\"url\":\"" + page + "\"}").build();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, commodity));
        // The web page gets the link's "url" value unchanged as its "url" extra.
        assertEquals(page, started(main, WebViewActivity.class).getStringExtra("url"));
    }

    /**
     * Turns the null that BrowseSupport.started gives when no such screen was started into a
     * failure that names the missing screen.
     */
    private static Intent started(MainActivity main, Class<?> wanted) {
        Intent next = BrowseSupport.started(main, wanted);
        if (next == null) {
            throw new AssertionError(wanted.getSimpleName() + " not started");
        }
        return next;
    }
}
