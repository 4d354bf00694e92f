/*
 * Drives the bury event path end to end with connected wifi as the active network.
 * BuryUtil.onEvent first runs while BuryPushServer is stopped, so the event lands in EventLog
 * under the current account. Starting the server and calling batchSend must then deliver it and
 * empty the store. A second event must reach the collector without touching the store, and a
 * JDPayBury report must arrive as the third. The order matters because waitForEvents checks an
 * exact running count of what the server has received.
 */
package com.branorio.bury;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.branorio.bury.db.AccountLog;
import com.branorio.common.bury.autobury.JDPayBury;
import com.branorio.bury.db.EventLog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import burypush.BuryPushServer;

/**
 * Bury, as XstoreApp starts it: on wifi an event goes straight to the collector; while the
 * collector cannot be reached it is kept in the greenDAO store and a later batch send delivers it.
 * The pay SDK's own reports go to the same collector.
 */
@RunWith(RobolectricTestRunner.class)
public class BuryTest {

    /**
     * Stopping the collector after the test leaves no server running for whatever runs next.
     */
    @After
    public void tearDown() {
        BuryPushServer.stop();
    }

    @Test
    public void anEventTheCollectorMissedIsKeptAndSentLater() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected wifi is the network state under which the test expects an event to go straight
        // to the collector once it is up.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // EventLog counts events per account, so every count below is read for the account
        // AccountLog reports as current.
        String account = AccountLog.getInstance(app).getCurrentAccount();
        EventLog store = EventLog.getInstance(app);

        // Collector down: the send fails and the event is kept.
        BuryUtil.onEvent(app, "add_cart", "sku-1");
        // The store is polled, running idle() between reads, until the failed send has kept the
        // event or 10 seconds pass. A timeout then shows up as a count mismatch in the assert.
        long end = System.currentTimeMillis() + 10000;
        while (store.getEventCount(account) == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(1, store.getEventCount(account));

        BuryPushServer.start();
        BuryUtil.batchSend(app);
        // Exactly one event must have arrived: the one kept while the collector was down.
        List<JsonObject> events = waitForEvents(1);
        assertEquals("add_cart", events.get(0).get("eventId").getAsString());
        assertEquals("sku-1", events.get(0).get("label").getAsString());
        // The delivered event carries an account block whose clientName is
        // RunningContext.CLIENT_NAME.
        assertEquals(RunningContext.CLIENT_NAME, events.get(0).getAsJsonObject("account").get("clientName").getAsString());
        // Delivery and removal from the store are checked separately: the count is polled again
        // until the kept copy is gone.
        end = System.currentTimeMillis() + 10000;
        while (store.getEventCount(account) != 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(0, store.getEventCount(account));

        // Collector up: the next event goes straight there.
        BuryUtil.onEvent(app, "open_cart");
        // Two events in total, the earlier one at index 0 and this one at index 1. A store count
        // still at 0 shows this event was not kept.
        events = waitForEvents(2);
        assertEquals("open_cart", events.get(1).get("eventId").getAsString());
        assertEquals(0, store.getEventCount(account));

        // The pay SDK's reports reach the same collector.
        JDPayBury.onEvent("4C");
        // The pay SDK's report is the third event, at index 2, after the two sent through
        // BuryUtil.
        assertEquals("4C", waitForEvents(3).get(2).get("eventId").getAsString());
    }

    /**
     * Polls the server's received list, running idle() between reads, until it holds count events
     * or 10 seconds pass. It then asserts exactly count, so a duplicate fails as well as a missing
     * event, and the message lists what arrived.
     */
    private static List<JsonObject> waitForEvents(int count) {
        long end = System.currentTimeMillis() + 10000;
        while (BuryPushServer.events().size() < count && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("collector got " + BuryPushServer.events(), BuryPushServer.events().size() == count);
        return BuryPushServer.events();
    }
}
