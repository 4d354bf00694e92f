/*
 * Checks the app's start: building the welcome screen brings up XstoreApp from the manifest, the
 * welcome screen starts MainActivity only after its delay and once the phone permission is
 * granted, and the main screen then selects its tabs.
 */
package com.taldelor.sevenfresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jd.http.app.MainApplication;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.activity.BrowseSupport;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.WelcomeActivity;
import com.taldelor.sevenfresh.app.XstoreApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The app's start: XstoreApp from the manifest, then the welcome screen hands off to MainActivity. */
    @Test
    public void welcomeHandsOffToMainOnceTimeIsUpAndPhonePermissionGranted() throws Exception {
        // setup() also creates the application, so XstoreApp.getInstance() is available right
        // after.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        XstoreApp app = XstoreApp.getInstance();
        assertTrue(MainApplication.getInstance() == app);
        assertEquals("true", ParamBuilder.getParam("addressHasChanged"));
        assertNull("HTTP-DNS stays off by the manifest setting", app.httpDns);

        // Waits past the welcome delay first, so the missing hand-off below is down to the
        // permission and not the timer.
        waitForDelay();
        assertNull("no hand-off without the phone permission", startedMain(welcome.get()));
        assertFalse(welcome.get().isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting alone is not enough: the pause and resume let the welcome screen check again
        // and start MainActivity.
        welcome.pause().resume();
        Intent next = startedMain(welcome.get());
        assertTrue(next != null);
        assertTrue(welcome.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        // openTab is static and acts on the main screen already built; the cart tab becomes
        // selected and home is deselected.
        MainActivity.openTab(MainActivity.TAB_CART);
        assertTrue(main.getTabHintView().isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
    }

    /** The intent that opened MainActivity, skipping the system's permission requests. */
    private static Intent startedMain(Activity activity) {
        return BrowseSupport.started(activity, MainActivity.class);
    }

    private static void waitForDelay() throws InterruptedException {
        // Sleeps in real time for the delay, then runs the main looper's pending tasks, including
        // the delayed one.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
