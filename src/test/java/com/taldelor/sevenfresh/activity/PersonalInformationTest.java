/*
 * Signs a user in on both the local shop backend and the client login helper, opens the main
 * screen on the mine tab, and polls until the name label shows that user before tapping it. The
 * intent that tap started is then used to build a fresh personal information activity, whose
 * nickname and real-name fields must both show the same user. Each test starts the backend and
 * empties the store id first, and clears the local online state afterwards, so a sign-in never
 * carries into the next test.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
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

import shopbackend.ShopBackend;

/** Tapping the user's name on the mine tab opens their personal information, as the backend has it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("");
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void mineTabNameOpensPersonalInformation() {
        ShopBackend.signIn("person-user");
        LoginHelper.getHelper().setSignedIn("person-user", "person-user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_MINE);
        TextView name = (TextView) main.findViewById(R.id.tv_mine_user_name);
        // The name comes from the backend asynchronously, so queued work runs until the label
        // shows the user or ten seconds pass; the click below then happens with whatever text is
        // shown.
        long end = System.currentTimeMillis() + 10000;
        while (!"person-user".equals(name.getText().toString()) && System.currentTimeMillis() < end) {
            idle();
        }
        name.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInformationActivity.class.getName(), next.getComponent().getClassName());

        PersonalInformationActivity page = Robolectric.buildActivity(PersonalInformationActivity.class, next).setup().get();
        assertEquals("person-user", ((TextView) page.findViewById(R.id.tv_personal_infor_nick_name)).getText().toString());
        assertEquals("person-user", ((TextView) page.findViewById(R.id.tv_user_real_name)).getText().toString());
    }
}
