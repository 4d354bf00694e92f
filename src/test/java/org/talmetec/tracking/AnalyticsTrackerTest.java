/*
 * Checks that the app's page views and click events reach the analytics collector. The collector
 * is started once for the class and the shop backend per test, then the main activity is built,
 * switched to the category tab and its search control tapped. await polls the collector's records
 * and keeps idling the main looper, so work the app queues on the main thread goes on running
 * while the reports arrive.
 */
package org.talmetec.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jd.http.group.CartParams;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.fragment.CategoryFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import collector.JdmaCollector;
import shopbackend.ShopBackend;

/** The app's page views and click events reach the local jdma collector. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    /** Up before the app starts, which fetches the reporting strategy from it. */
    @BeforeClass
    public static void startCollector() {
        JdmaCollector.start();
    }

    @Test
    public void openingTwoScreensAndTappingSearchReportsTheirPagesAndTheClick() {
        ShopBackend.start();
        CartParams.setStoreId("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume before the tab is switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_CATEGORY);
        // Runs what the tab switch queued on the main thread, so the new screen is in place before
        // the tap.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.et_pop_search).performClick();

        // Page views carry the screen's class name in page_name, so each screen's view is matched
        // by it.
        await("pv", "page_name", MainActivity.class.getName());
        JsonObject page = await("pv", "page_name", CategoryFragment.class.getName());
        // The category page's view has page_id "0012", and the click's page_name holds that same
        // id rather than a class name, which ties the click to the category page.
        assertEquals("0012", page.get("page_id").getAsString());
        JsonObject click = await("cl", "event_id", "201708241|71");
        assertEquals("0012", click.get("page_name").getAsString());
    }

    /** The first record of the type with the field's value that the collector receives within 10 s. */
    public static JsonObject await(String typ, String field, String value) {
        // The deadline is in wall-clock time; the records are read once before the loop, so a
        // record that has already arrived returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        List<JsonObject> found = JdmaCollector.records(field, value);
        while (!has(found, typ) && System.currentTimeMillis() < end) {
            // Each pass runs the main looper's due work so the app can go on reporting, then the
            // sleep gives the collector's threads real time to take the report.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of an early return.
                throw new AssertionError(e);
            }
            found = JdmaCollector.records(field, value);
        }
        assertTrue("no " + typ + " with " + field + "=" + value + " within 10 s", has(found, typ));
        for (JsonObject record : found) {
            // The field alone may match records of several types (a click also has page_name
            // "0012"), so the first record of the wanted typ is picked.
            if (typ.equals(record.get("typ").getAsString())) {
                return record;
            }
        }
        return null;
    }

    /**
     * An empty list gives false, which keeps await polling until the deadline.
     */
    private static boolean has(List<JsonObject> records, String typ) {
        for (JsonObject record : records) {
            if (typ.equals(record.get("typ").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
