/*
 * Checks the push setup against BuryPushServer: registering the device token, starting the push
 * service, binding the user at login and unbinding at logout. The server is started once for the
 * class and stopped after it. One test reads the started services and runs the push service to see
 * it register a network receiver. The other polls the server until the token is registered, the
 * user is bound after login succeeds, and unbound after the settings logout.
 */
package com.weltetia.jdpush_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.SettingActivity;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.weltetia.jdpush_new.connect.MsgCenterReceiver;
import com.weltetia.jdpush_new.util.PushHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import burypush.BuryPushServer;
import shopbackend.ShopBackend;

/**
 * Push: XstoreApp registers the device token with the push server as the app starts; a login
 * binds the user to it and signing out in the settings unbinds it; registering starts the push
 * service, which watches the network.
 */
@RunWith(RobolectricTestRunner.class)
public class JDPushTest {

    /** Runs before the application is created, so the push server is up when XstoreApp registers. */
    @BeforeClass
    public static void startServer() {
        BuryPushServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BuryPushServer.stop();
    }

    @Test
    public void registeringStartsThePushServiceWhichWatchesTheNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Each call removes one started service from the queue, so the empty loop skips other
        // services until the push service or the end of the queue; at the end, started is null and
        // the assertion fails.
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !JDSPushService.class.getName().equals(started.getComponent().getClassName())) {
        }
        assertNotNull("the push service is not started", started);
        // Runs the service's start command, which registers the network receiver checked next.
        Robolectric.buildService(JDSPushService.class, started).create().startCommand(0, 1);
        // The receiver must be the same instance that MsgCenterReceiver.getReceiver returns.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(MsgCenterReceiver.getReceiver()));
    }

    @Test
    public void theAppRegistersItsDeviceAndTheUserIsBoundAtLoginAndUnboundAtLogout() {
        Application app = RuntimeEnvironment.getApplication();
        // The token the app registered is read from PushHelper, so it can be compared with what
        // the server recorded.
        String token = PushHelper.getDeviceToken(app);
        long end = System.currentTimeMillis() + 10000;
        while (!BuryPushServer.registered(token) && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("device token not registered", BuryPushServer.registered(token));

        ShopBackend.start();
        // The user must be known to the shop backend and marked signed in locally before the login
        // success is handled.
        ShopBackend.signIn("push-user");
        LoginHelper.getHelper().setSignedIn("push-user", "push-user");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // What the sign-in SDK's success callback runs (the SDK stand-in signs nobody in).
        com.taldelor.sevenfresh.login.LoginHelper.getInstance(login).onLoginSuccess();
        end = System.currentTimeMillis() + 10000;
        while (BuryPushServer.boundDevice("push-user") == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(token, BuryPushServer.boundDevice("push-user"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out in the settings unbinds the user, so the server's binding for the user goes
        // back to null.
        settings.findViewById(R.id.btn_setting_logout).performClick();
        end = System.currentTimeMillis() + 10000;
        while (BuryPushServer.boundDevice("push-user") != null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNull(BuryPushServer.boundDevice("push-user"));
    }
}
