/*
 * Plays the app from its launcher screen through each activity it starts, printing every screen's
 * visible views as an indented tree for a person to read. run builds WelcomeActivity, answers its
 * permission request with a grant, takes the intent it used to start MainActivity, and waits for a
 * store and the home floors before printing. After that it follows the chain: each screen is built
 * from the intent the previous one started, until a screen starts nothing more. The collectors
 * must be running before the Application starts and the backend before any page makes a request,
 * which the two set-up methods ensure.
 */
package com.taldelor.sevenfresh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.taldelor.sevenfresh.activity.BrowseSupport;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import shopbackend.ShopBackend;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import testsupport.Waiting;

/**
 * Not a test: the README's start command runs it (mvn test -Dtest=AppHost). It hosts the app as
 * a phone would, the manifest's Application first, then the launcher activity; it allows every
 * permission the app asks for, as a user tapping "allow" would, follows each screen the app
 * starts and prints what it shows, the main screen once its home floors have arrived. The local
 * shop backend, the analytics collector and the bury and push server (stubs/backend) run beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Before the Application starts, which reports to the collectors at once. */
    @BeforeClass
    public static void collectors() {
        collector.JdmaCollector.start();
        burypush.BuryPushServer.start();
    }

    /** The HTTPS backend is started in the test's sandbox, as the tests start it. */
    @Before
    public void backend() {
        ShopBackend.start();
    }

    @Test
    public void run() throws Exception {
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(welcome);
        allow(welcome);
        // Waits until the welcome screen has started MainActivity; started returns null until it
        // has.
        Intent next = Waiting.waitFor(() -> BrowseSupport.started(welcome, MainActivity.class));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for both a chosen store and at least three items in the home list; returning null
        // keeps waiting.
        Waiting.waitFor(() -> !CartParams.getStoreId().isEmpty() && floors(main) >= 3 ? true : null);
        System.out.println("== store " + CartParams.getStoreId() + ", the one serving the phone's position (TEST_LOCATION)");
        print(main);
        Activity screen = main;
        // Each new screen becomes the one whose started intents are read next; continue skips an
        // intent without a component and takes that same screen's next intent.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            // asSubclass makes sure the named class is an Activity before it is built.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            // Lets the new screen's pending work run so its data is shown before printing.
            Waiting.idle();
            print(screen);
        }
        // Gives reports sent in the background a moment to reach the collector before counting.
        Thread.sleep(1000);
        // Counts the records whose "typ" is "pv".
        System.out.println("== page views the collector received: " + collector.JdmaCollector.records("typ", "pv").size());
    }

    /** Grants what the activity asked for and hands it the answer, as the system's dialog would. */
    private static void allow(Activity activity) {
        // Null when the activity asked for nothing, and then nothing is granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // Grants in the application's shadow first so later permission checks pass, then calls
            // the activity's callback with every permission granted.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            System.out.println("== allowed " + Arrays.toString(request.requestedPermissions));
        }
    }

    /** How many floors the home tab's list holds. */
    private static int floors(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.first_main_recycle);
        // Returns 0 while the view or its adapter is not there yet, so the wait keeps polling.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, such as 0x7f0a0012, get a resource name; NO_ID (-1) and
        // framework ids print no id.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // An empty text view with a hint prints the hint instead of empty quotes.
        if (view instanceof TextView && ((TextView) view).length() == 0 && ((TextView) view).getHint() != null) {
            text = " hint \"" + ((TextView) view).getHint() + "\"";
        }
        // Views with neither an id nor text are not printed, but their children still are, one
        // level deeper in indent.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isSelected() ? " [selected]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
