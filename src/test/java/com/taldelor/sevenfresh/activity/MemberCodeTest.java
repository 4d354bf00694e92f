package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopbackend.Account;
import shopbackend.ShopBackend;

/** The member code page shows the user's code and, polling the pay status, opens the order the till charged. */
@RunWith(RobolectricTestRunner.class)
public class MemberCodeTest {

    @Before
    public void setUp() {
        ShopBackend.start();
        CartParams.setStoreId("");
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void memberCodeShowsAndAChargeAtTheTillOpensThePayment() {
        ShopBackend.signIn("member-user");
        LoginHelper.getHelper().setSignedIn("member-user", "member-user");
        PaymentCodeActivity page = Robolectric.buildActivity(PaymentCodeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        String code = "";
        long end = System.currentTimeMillis() + 10000;
        while (code.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            View card = page.findViewById(R.id.cmv_member_card);
            code = card == null ? "" : digits(card);
        }
        assertEquals(18, code.length());

        long orderId = Account.payAtTill(code, 25.6);
        Intent next = null;
        end = System.currentTimeMillis() + 10000;
        long advanced = 0;
        while (next == null && System.currentTimeMillis() < end) {
            // The page asks for the pay status once a second of its clock.
            if (System.currentTimeMillis() - advanced > 500) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                advanced = System.currentTimeMillis();
            }
            idle();
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull("no payment within 10 s", next);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getLongExtra("orderid", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theStoresJDPayDiscountPictureShowsByTurningOnThePayCode() {
        ShopBackend.signIn("discount-user");
        LoginHelper.getHelper().setSignedIn("discount-user", "discount-user");
        // The mine tab stores the store's settings, its discount picture among them.
        BrowseSupport.mineTabLoaded();
        PaymentCodeActivity page = Robolectric.buildActivity(PaymentCodeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ImageView picture = (ImageView) page.findViewById(R.id.iv_jd_open_interestpoints);
        BrowseSupport.await("the discount picture", () -> picture.isShown() && picture.getDrawable() != null);
    }

    /** The longest run of digits (spaces between groups dropped) shown in the view. */
    private static String digits(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace(" ", "");
            return text.matches("\\d{6,}") ? text : "";
        }
        String best = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String d = digits(((ViewGroup) view).getChildAt(i));
                best = d.length() > best.length() ? d : best;
            }
        }
        return best;
    }
}
