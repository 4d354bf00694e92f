package com.taldelor.sevenfresh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopbackend.ShopBackend;

/** The mine tab, fed by myCenter.getconfig of the local shop backend. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private MainActivity main;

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

    /** Waits until the centre's answer has filled the order status row. */
    private void startOnMineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchTab(MainActivity.TAB_MINE);
        long end = System.currentTimeMillis() + 10000;
        while (orders() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("no centre within 10 s", orders() > 0);
    }

    private int orders() {
        ViewGroup row = (ViewGroup) main.findViewById(R.id.ll_mine_order);
        return row == null ? 0 : row.getChildCount();
    }

    @Test
    public void signedInUserSeesTheirNameAndOrderStatuses() {
        ShopBackend.signIn("mine-user");
        LoginHelper.getHelper().setSignedIn("mine-user", "mine-user");
        startOnMineTab();
        assertEquals("mine-user", ((TextView) main.findViewById(R.id.tv_mine_user_name)).getText().toString());
        assertEquals(4, orders());
    }

    @Test
    public void guestTappingTheNameGoesToLogin() {
        startOnMineTab();
        TextView name = (TextView) main.findViewById(R.id.tv_mine_user_name);
        assertEquals("马上登录", name.getText().toString());
        name.performClick();
        Intent next;
        boolean login = false;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            login |= next.getComponent() != null
                    && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        }
        assertTrue(login);
    }
}
