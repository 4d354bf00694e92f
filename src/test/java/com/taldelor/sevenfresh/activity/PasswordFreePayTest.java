/*
 * Tests turning password-free pay on and off from the settings screens, with WeChat faked by an
 * installed package and a content provider that records the web page the app asks it to open.
 * setUp starts the backend and installs the fake before each test. The test follows the intents
 * each screen starts, builds the next activity from them, and polls texts with awaitText. Signing
 * is completed by handing the contract code from the recorded URL to FreePay. The entrust screen
 * is then paused and resumed so it reloads its status.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import shopbackend.FreePay;
import shopbackend.ShopBackend;

/** Password-free WeChat pay, from the payment settings: turned on through WeChat's entrust page, then off. */
@RunWith(RobolectricTestRunner.class)
public class PasswordFreePayTest {

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("");
        // A new fake for each test, so url starts null and the wait below sees only this test's
        // request.
        weChat = WeChat.install();
    }

    /** WeChat's side of the SDK: the web page the app asks WeChat to open. */
    private WeChat weChat;

    /**
     * Content provider registered under the authority the SDK queries; only query does anything,
     * and the other operations return null or 0.
     */
    static class WeChat extends ContentProvider {
        String url;

        /** WeChat installed, its side of the SDK answering; returns that side. */
        static WeChat install() {
            // A package with WeChat's package name and the signature constant from ShareTest,
            // installed into the shadow package manager.
            PackageInfo weChatApp = new PackageInfo();
            weChatApp.packageName = "com.tencent.mm";
            weChatApp.applicationInfo = new ApplicationInfo();
            weChatApp.applicationInfo.packageName = "com.tencent.mm";
            weChatApp.signatures = new Signature[]{new Signature(ShareTest.WECHAT_SIGNATURE)};
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChatApp);
            WeChat weChat = new WeChat();
            // Registers this instance under the SDK's provider authority, so the app's queries
            // reach query() below.
            ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", weChat);
            return weChat;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The SDK hands the page over URL-encoded.
            url = uri.getPath().equals("/openWebview") ? Uri.decode(args[1]) : url;
            // A null cursor gives the caller no rows.
            return null;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void weChatPasswordFreePayIsTurnedOnAndOff() {
        ShopBackend.signIn("freepay-user");
        LoginHelper.getHelper().setSignedIn("freepay-user", "freepay-user");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_setting_pay).performClick();
        // The pay row's click starts the pay settings screen; that intent is taken and used to
        // build the activity.
        Intent next = shadowOf(settings).getNextStartedActivity();
        PaySettingActivity paySettings = Robolectric.buildActivity(PaySettingActivity.class, next).setup().get();
        ListView list = (ListView) paySettings.findViewById(R.id.lv_list);
        // The first row reads Off before anything is signed.
        awaitText(list, "Off");
        // Clicking the first row opens the entrust screen, as the assertion below checks.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        next = shadowOf(paySettings).getNextStartedActivity();
        assertEquals(EntrustActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<EntrustActivity> entrust = Robolectric.buildActivity(EntrustActivity.class, next).setup();
        TextView status = (TextView) entrust.get().findViewById(R.id.tv_open_status);
        awaitText(status, "Off");
        // Asking to turn it on makes the app ask WeChat to open its page, which the provider
        // records.
        entrust.get().findViewById(R.id.tv_change_entrust_status).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Polls until the provider has recorded that page or ten seconds pass.
        while (weChat.url == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertNotNull("WeChat's entrust page not opened", weChat.url);
        // The user signs on WeChat's page, WeChat tells the shop, and the user comes back.
        FreePay.weChatSigned(Uri.parse(weChat.url).getQueryParameter("contract_code"));
        // Pausing and resuming makes the screen read the status again.
        entrust.pause().resume();
        awaitText(status, "On");
        // Moves the main looper clock 2 s on, so delayed work runs before the pay settings list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The still-open pay settings list shows On as well.
        awaitText(list, "On");

        entrust.get().findViewById(R.id.tv_change_entrust_status).performClick();
        // Turning it off asks for confirmation; the latest dialog's positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        awaitText(status, "Off");
    }

    /** Waits up to 10 s for the view (or the list's first row) to show the text. */
    private static void awaitText(android.view.View view, String text) {
        // On timeout, assertEquals reports the last text seen, or null if the list had no rows.
        long end = System.currentTimeMillis() + 10000;
        String shown = null;
        while (!text.equals(shown) && System.currentTimeMillis() < end) {
            idle();
            if (view instanceof ListView) {
                ListView list = (ListView) view;
                // For a list, builds the first row from the adapter and reads its tv_pay_weixin
                // text; null when there is no adapter or no row.
                shown = list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null
                        : ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_pay_weixin)).getText().toString();
            } else {
                shown = ((TextView) view).getText().toString();
            }
        }
        assertEquals(text, shown);
    }
}
