/*
 * Opens the mine tab for a signed-in user and waits for the unread dot. It then taps into the
 * message centre, checks that it lists ten messages, resumes the main activity and expects the dot
 * to be gone. The ActivityController is kept so the main activity can be paused and resumed after
 * the centre has been viewed. The messages and await helpers poll with idle for up to 10 seconds
 * of wall time.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;

import shopbackend.ShopBackend;
import testsupport.Taps;

/** The message centre opened from the mine tab: it lists the inbox and marks it read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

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
    public void messagesListAndTheUnreadDotGoesOnceSeen() {
        ShopBackend.signIn("message-user");
        LoginHelper.getHelper().setSignedIn("message-user", "message-user");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.switchTab(MainActivity.TAB_MINE);
        View mine = null;
        // Keeps the view of the last MineFragment among the fragments; mine stays null if none is
        // found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            mine = f instanceof MineFragment ? f.getView() : mine;
        }
        View dot = mine.findViewById(R.id.iv_msg_unread_point);
        await(dot, View.VISIBLE);

        Taps.tap(mine.findViewById(R.id.msg_btn));
        // The tap only records the start intent, which names the target checked next and then
        // builds the centre.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, next).setup().get();
        ListView list = (ListView) centre.findViewById(R.id.message_list);
        long end = System.currentTimeMillis() + 10000;
        while (messages(list) == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        // Once loading ends the list must hold exactly ten messages.
        assertEquals(10, messages(list));

        // Pausing and resuming the main activity lets the mine tab refresh, and since the centre
        // has been opened the dot must now be GONE.
        controller.pause().resume();
        await(dot, View.GONE);
    }

    private static int messages(ListView list) {
        // The list's adapter wraps the real one with header rows, so the wrapped adapter's count
        // is the messages alone.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Polls until the view reaches the visibility, then asserts it, so a timeout fails showing the
     * expected and actual values.
     */
    private static void await(View view, int visibility) {
        long end = System.currentTimeMillis() + 10000;
        while (view.getVisibility() != visibility && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(visibility, view.getVisibility());
    }
}
