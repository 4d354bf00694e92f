/*
 * Checks that the analytics SDK stores records while offline and sends them later. While the
 * collector is down, a page view is written to the SDK's "statistic" table. Once the collector
 * returns it is sent and then deleted. The test first waits for the one-second report interval to
 * reach StrategyCache. It then stops the collector, opens the category tab, and polls the database
 * with pause() through each phase.
 */
package com.weltetia.jdma.db;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.jd.http.group.CartParams;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.fragment.CategoryFragment;
import com.weltetia.jdma.storage.db.DbHelper;
import com.weltetia.jdma.strategy.StrategyCache;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talmetec.tracking.AnalyticsTrackerTest;

import collector.JdmaCollector;
import shopbackend.ShopBackend;

/** With the collector down, page views wait in the SDK's SQLite database and are reported once it is back. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRecordsTest {

    /** Up before the app starts, whose strategy request it answers: report every second. */
    @BeforeClass
    public static void startCollector() {
        // An interval of one second keeps the later send within the ten-second waits.
        JdmaCollector.setInterval(1);
        JdmaCollector.start();
    }

    @Test
    public void aPageViewMadeWhileTheCollectorIsDownIsStoredAndSentLater() {
        ShopBackend.start();
        CartParams.setStoreId("");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        long end = System.currentTimeMillis() + 10000;
        // Waits until the collector's strategy is cached, so the SDK reports every second before
        // the page view is made.
        while (StrategyCache.get(0).g4Interval != 1 && System.currentTimeMillis() < end) {
            pause();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stopped after the main screen is built, so only the category page view made afterwards
        // meets a collector that is down.
        JdmaCollector.stop();
        main.switchTab(MainActivity.TAB_CATEGORY);

        String page = CategoryFragment.class.getName();
        end = System.currentTimeMillis() + 10000;
        while (!stored(app, page) && System.currentTimeMillis() < end) {
            pause();
        }
        assertTrue("the page view is not in the database", stored(app, page));

        JdmaCollector.start();
        // Once the collector is back, it must receive the stored page view.
        AnalyticsTrackerTest.await("pv", "page_name", page);
        end = System.currentTimeMillis() + 10000;
        // A sent record is deleted, so the test waits for it to leave the table.
        while (stored(app, page) && System.currentTimeMillis() < end) {
            pause();
        }
        assertTrue("the sent page view is still in the database", !stored(app, page));
    }

    private static boolean stored(Context app, String text) {
        // Reads up to 1000 rows of the "statistic" table and searches their string form for the
        // page name.
        return DbHelper.getInstance(app).query("statistic", 1000).values().toString().contains(text);
    }

    private static void pause() {
        // Runs the main looper's queued work and then sleeps 50 ms, which gives background threads
        // time between polls.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
