/*
 * Signs in on the backend and the client, opens the mine tab, and finds its settings row by title
 * among the rows the mine fragment fills in. The row's tap must start the settings activity, which
 * is built from that intent and shows the user's nickname, two item rows and a visible logout
 * button. Logging out must clear the client's signed-in state and finish the screen; tearDown
 * clears it anyway, so a test that fails part way leaves no signed-in user behind.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopbackend.ShopBackend;

/** Settings opened from the mine tab's settings row, and signing out there. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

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
    public void settingsRowOpensSettingsWhereTheUserSignsOut() {
        ShopBackend.signIn("setting-user");
        LoginHelper.getHelper().setSignedIn("setting-user", "setting-user");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_MINE);
        View mine = null;
        // Takes the view of the last MineFragment among the manager's fragments; with none, mine
        // stays null and the next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MineFragment ? f.getView() : mine;
        }
        ViewGroup rows = (ViewGroup) mine.findViewById(R.id.ll_mine_content);
        long end = System.currentTimeMillis() + 10000;
        // Rows are added only after the mine data loads, so the loop waits for the first one or
        // ten seconds.
        while (rows.getChildCount() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        View settingsRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tv_mine_other_item_title);
            // Keeps the last row titled Settings; every row must hold a title view, since one
            // without it would throw here.
            settingsRow = "Settings".equals(title.getText().toString()) ? rows.getChildAt(i) : settingsRow;
        }
        assertNotNull("no settings row", settingsRow);
        settingsRow.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertEquals("setting-user", ((TextView) settings.findViewById(R.id.tv_setting_nick_name)).getText().toString());
        assertEquals(2, ((ViewGroup) settings.findViewById(R.id.ll_setting_items)).getChildCount());
        View logout = settings.findViewById(R.id.btn_setting_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertFalse(LoginHelper.isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
