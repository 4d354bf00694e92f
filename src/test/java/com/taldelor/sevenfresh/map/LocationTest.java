/*
 * Checks how the app finds the phone's location and searches for places, with the location coming
 * from a test setting and stores and places served by the local shop backend. Each test drives the
 * real code (LocationHelper, MainActivity, SearchAddressActivity) and polls the main looper until
 * the expected result appears or ten seconds pass, then asserts. The deadline makes a missing
 * answer fail with an assertion instead of hanging. setUp and tearDown reset the shared state: the
 * tap throttle, the backend, the permissions and the test location.
 */
package com.taldelor.sevenfresh.map;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.taldelor.sevenfresh.activity.BrowseSupport.texts;
import com.taldelor.sevenfresh.activity.BrowseSupport;
import static testsupport.Waiting.idle;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.SearchAddressActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopbackend.ShopBackend;

/** The phone's location (the TEST_LOCATION setting) and the place search of the local place list. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void setUp() {
        // Clears the tap throttle so a tap from an earlier test cannot cause this test's first tap
        // to be dropped.
        FastClicks.forget();
        ShopBackend.start();
        // Granted up front so the location and phone-state code runs without stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Clearing the location after each test makes the next test fall back to the TEST_LOCATION
        // setting, which the first test depends on.
        TencentLocationManager.setTestLocation(null);
    }

    @Test
    public void locationComesFromTheSettingNamedAfterTheNearestPlace() {
        // A one-element array lets the anonymous callback hand the bean back to the test method.
        final LocationBean[] located = new LocationBean[1];
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocated(LocationBean bean) {
                located[0] = bean;
            }

            @Override
            public void onError(int errCode, String desc) {
            }
        };
        LocationHelper helper = LocationHelper.getInstance();
        helper.addListener(callback);
        try {
            // One request is made, and the looper is idled until the callback fills the array or
            // the ten-second deadline passes.
            helper.locateOnce();
            long end = System.currentTimeMillis() + 10000;
            while (located[0] == null && System.currentTimeMillis() < end) {
                idle();
            }
        } finally {
            // The finally block runs even if the wait throws, so the shared LocationHelper
            // instance is not left locating or holding this callback for later tests.
            helper.stopLocation();
            helper.removeListener(callback);
        }
        assertNotNull(located[0]);
        // The coordinates are compared with a tolerance of 1e-6 degrees, so only differences
        // smaller than that pass.
        assertEquals(39.7978, located[0].getLat(), 1e-6);
        assertEquals(116.5023, located[0].getLon(), 1e-6);
        assertEquals("Yizhuang Culture Park", located[0].getPoiName());
        assertEquals("北京", located[0].getCity());
        // The same place must also be cached as the current location, not only passed to the
        // callback.
        assertEquals("Yizhuang Culture Park", LocationHelper.getCurrentLocation().getPoiName());
    }

    @Test
    public void homeWithoutAStoreTakesTheStoreServingThePhonesLocation() {
        // This overrides the TEST_LOCATION setting for this test only; tearDown clears it again.
        TencentLocationManager.setTestLocation(new TencentLocation(39.9335, 116.4545)
                .setName("Sanlitun Taikoo Li").setCity("北京"));
        // With an empty store id, the home screen has to choose a store itself, from the phone's
        // location.
        CartParams.setStoreId("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_HOME);
        RecyclerView floors = (RecyclerView) main.findViewById(R.id.first_main_recycle);
        long end = System.currentTimeMillis() + 10000;
        // The loop ends once the chosen store's floors list a ware ("Baby Spinach"), which shows
        // that the store was found and its floors were loaded.
        while (!BrowseSupport.listTexts(floors).contains("Baby Spinach") && System.currentTimeMillis() < end) {
            idle();
        }
        // A location in Sanlitun is expected to pick store 131230, and the header shows the place
        // name after the "送至:" prefix.
        assertEquals("131230", CartParams.getStoreId());
        assertTrue(BrowseSupport.listTexts(floors).contains("Baby Spinach"));
        assertEquals("送至:Sanlitun Taikoo Li", ((TextView) main.findViewById(R.id.tv_local_tip)).getText().toString());
    }

    @Test
    public void searchFindsLocalPlacesAndTellsWhichCanBeDeliveredTo() {
        // The search starts from store 131229, so the later check that the store became 131230
        // proves that picking a place switched stores.
        CartParams.setStoreId("131229");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchAddressActivity.class);
        intent.putExtra("from", 1);
        SearchAddressActivity page = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().get();
        ListView results = (ListView) page.findViewById(R.id.lv_search_result);
        EditText input = (EditText) page.findViewById(R.id.et_search_address);
        // Setting the text is enough to start the search; the loop waits until the last expected
        // park appears.
        input.setText("park");
        long end = System.currentTimeMillis() + 10000;
        while (!texts(results).contains("Tongzhou Canal Park") && System.currentTimeMillis() < end) {
            idle();
        }
        String shown = texts(results);
        assertTrue(shown, shown.contains("Yizhuang Culture Park") && shown.contains("Chaoyang Park South Gate")
                && shown.contains("Tuanjiehu Park") && shown.contains("Tongzhou Canal Park"));
        // A place in the list whose name lacks "park" must be filtered out.
        assertFalse(shown.contains("People's Square"));

        // The user types a place the list does not know: the park rows go and the empty page shows.
        input.setText("Beijing Zoo");
        View empty = page.findViewById(R.id.ll_search_empty);
        end = System.currentTimeMillis() + 10000;
        while (!empty.isShown() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("no empty page, rows: " + texts(results), empty.isShown());
        // Besides the empty page being shown, none of the earlier park rows may remain in the
        // list.
        assertFalse(texts(results), texts(results).contains("Park"));

        // Back to "park", the places are listed again.
        input.setText("park");
        end = System.currentTimeMillis() + 10000;
        while (!texts(results).contains("Tongzhou Canal Park") && System.currentTimeMillis() < end) {
            idle();
        }

        // Tongzhou Canal Park is listed but outside delivery, so the tap shows the toast and the
        // page stays open.
        click(results, "Tongzhou Canal Park");
        idle();
        assertEquals("该地址不在配送范围内", HudToast.messageView.getText().toString());
        assertFalse(page.isFinishing());

        // A deliverable place closes the page; the store switches to 131230, the place goes back
        // as the "POI" result extra, and it becomes the saved address.
        click(results, "Chaoyang Park South Gate");
        end = System.currentTimeMillis() + 10000;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(page.isFinishing());
        assertEquals("131230", CartParams.getStoreId());
        LocationBean picked = (LocationBean) shadowOf(page).getResultIntent().getSerializableExtra("POI");
        assertEquals("Chaoyang Park South Gate", picked.getPoiName());
        assertEquals("Chaoyang Park South Gate", LocationHelper.getSavedAddress().getAddressExt());
    }

    /** Taps the result row that shows the text. */
    private static void click(ListView list, String text) {
        // Only the rows currently laid out are searched, so the wanted row must be on screen;
        // otherwise the AssertionError names the missing text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
