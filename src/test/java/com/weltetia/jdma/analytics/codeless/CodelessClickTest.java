/*
 * Checks codeless tracking: a plain performClick on the main screen's "mine" tab must still select
 * the tab and must also send an event to the local collector. The collector is started once for
 * the class. The event is matched by type and view class, and then checked for the page name and a
 * non-empty element id.
 */
package com.weltetia.jdma.analytics.codeless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.google.gson.JsonObject;
import com.jd.http.group.CartParams;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talmetec.tracking.AnalyticsTrackerTest;

import collector.JdmaCollector;
import shopbackend.ShopBackend;

/** Codeless tracking: a tap on a view the app listens to reaches the collector as an event. */
@RunWith(RobolectricTestRunner.class)
public class CodelessClickTest {

    @BeforeClass
    public static void startCollector() {
        // Started once before the tests so that the collector can receive the tracked events.
        JdmaCollector.start();
    }

    @Test
    public void tappingTheMineTabSendsItsEventAndStillOpensTheTab() {
        ShopBackend.start();
        // An empty store id makes the main screen start without a chosen store.
        CartParams.setStoreId("");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = main.findViewById(R.id.tab_mine);
        // A direct performClick with no gesture: tracking has to hook the click itself.
        tab.performClick();

        assertTrue(tab.isSelected());
        // Waits for an "mg" event whose view_class is the tab's simple class name.
        JsonObject event = AnalyticsTrackerTest.await("mg", "view_class", tab.getClass().getSimpleName());
        assertEquals(MainActivity.class.getName(), event.get("page_name").getAsString());
        assertTrue(event.get("element_id").getAsString().length() > 0);
    }
}
