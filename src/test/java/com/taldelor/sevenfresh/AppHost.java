package com.taldelor.sevenfresh;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldelor.sevenfresh.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import shopbackend.ShopBackend;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command runs it (mvn test -Dtest=AppHost). It hosts the app as
 * a phone would, the manifest's Application first, then the launcher activity; it answers the
 * permission request with "allow", follows each screen the app starts and prints what it shows.
 * The local shop backend, the analytics collector and the bury and push server (stubs/backend)
 * run beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Before the Application starts, which reports to the collectors at once. */
    @BeforeClass
    public static void servers() {
        ShopBackend.start();
        collector.JdmaCollector.start();
        burypush.BuryPushServer.start();
    }

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(screen);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue; // the system's permission request, answered above
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            print(screen);
        }
        Thread.sleep(1000);
        System.out.println("== page views the collector received: " + collector.JdmaCollector.records("typ", "pv").size());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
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
