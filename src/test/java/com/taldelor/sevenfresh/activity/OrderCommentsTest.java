/*
 * Drives the order comment page over an order of two wares placed in setUp. It opens the page from
 * the after-service page, fills a ware's row, submits it, and checks both the backend's stored
 * comments and the rows as they are redrawn. row waits for the list to have enough children before
 * returning one. tap resets FastClicks and runs idle after every tap, so each tap's work has run
 * before the next check. The photo test hands the page a file from the cache directory as the
 * picker's result and then loops until the backend holds the comment.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jd.http.group.CartParams;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.obsarix.bdcodehelper.utils.FastClicks;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.OrderDetailBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import shopbackend.AfterSales;
import shopbackend.ShopBackend;
import shopbackend.ShopState;
import testsupport.Taps;

/** A first comment on an order's ware (stars, text, a photo) is saved and shows as saved, taking a follow-up;
 *  an empty one is not sent. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentsTest {
    private String user;
    private long orderId;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("131229");
        user = "cmt-" + System.nanoTime();
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
        // One of each ware gives the list two rows: index 0 for 100001 and index 1 for 100002.
        ShopState.putInCart(user, "131229", "100001", 1);
        ShopState.putInCart(user, "131229", "100002", 1);
        orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060));
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void commentOnTheSecondWareIsSavedWithItsStarsAndPhoto() throws Exception {
        CommentsGoodNewActivity page = open();
        View row = row(page, 1);
        ((RatingBar) row.findViewById(R.id.coo_grade_star)).setRating(4);
        ((EditText) row.findViewById(R.id.et_comment_good)).setText("Sweet and fresh, will buy again");
        // The picker does not actually run; onActivityResult is called below with request code
        // 1000 and the file's path as the picker's answer.
        tap(row.findViewById(R.id.imv_add_photo));
        // The picker hands back the photo's path.
        File photo = new File(page.getCacheDir(), "comment.png");
        FileOutputStream out = new FileOutputStream(photo);
        // Writes a few bytes so the path points to an existing file.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        out.close();
        page.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        JsonObject saved = null;
        long end = System.currentTimeMillis() + 15000;
        // Each pass reads the second ware's stored comment and takes a notSave of true as stored.
        // Until then it taps submit once the photo's upload has answered, repeating for up to 15
        // seconds.
        while (saved == null && System.currentTimeMillis() < end) {
            idle();
            JsonObject item = AfterSales.comments(orderId).get(1);
            if (item.get("notSave").getAsBoolean()) {
                saved = item;
            } else if (uploaded(row)) {
                tap(row.findViewById(R.id.tv_submit_first_commit));
            }
        }
        assertNotNull(saved);
        assertEquals("Sweet and fresh, will buy again", saved.get("content").getAsString());
        assertEquals(4, saved.get("score").getAsInt());
        assertEquals(1, saved.getAsJsonArray("commentImages").size());
        // The stored image must carry /upload/ in its address rather than the local cache path.
        assertTrue(saved.toString(), saved.getAsJsonArray("commentImages").get(0).getAsString().contains("/upload/"));
    }

    @Test
    public void aSavedCommentShowsAsSavedAndTakesAFollowUp() {
        CommentsGoodNewActivity page = open();
        View row = row(page, 0);
        ((RatingBar) row.findViewById(R.id.coo_grade_star)).setRating(5);
        ((EditText) row.findViewById(R.id.et_comment_good)).setText("Crisp and juicy apples");
        tap(row.findViewById(R.id.tv_submit_first_commit));
        // Submitting redraws the row with a different layout, so row is fetched again instead of
        // keeping the old view.
        BrowseSupport.await("the saved comment", () -> row(page, 0).findViewById(R.id.tv_comment_user_has_do) != null);
        row = row(page, 0);
        assertEquals("Crisp and juicy apples", ((TextView) row.findViewById(R.id.tv_comment_user_has_do)).getText().toString());
        // The saved row's stars must equal the 5 given, with a tolerance of zero.
        assertEquals(5, ((RatingBar) row.findViewById(R.id.star_comment_list)).getRating(), 0);
        tap(row.findViewById(R.id.tv_add_comment)); // the other ware waits for its comment: the follow-up opens on a tap
        ((EditText) row(page, 0).findViewById(R.id.et_comment_good_add)).setText("Still fresh a week later");
        // Every submit redraws the list, so row 0 is read afresh before each step.
        tap(row(page, 0).findViewById(R.id.tv_add_submit_comment));
        BrowseSupport.await("the follow-up", () -> row(page, 0).findViewById(R.id.tv_comment_second_answer) != null);
        assertEquals("Still fresh a week later", ((TextView) row(page, 0).findViewById(R.id.tv_comment_second_answer)).getText().toString());
    }

    @Test
    public void emptyCommentShowsAToastAndSendsNothing() {
        CommentsGoodNewActivity page = open();
        tap(row(page, 0).findViewById(R.id.tv_submit_first_commit));
        // An empty comment must show this HudToast message and leave notSave false for the first
        // ware.
        assertEquals("请填写评价内容", HudToast.messageView.getText().toString());
        assertFalse(AfterSales.comments(orderId).get(0).get("notSave").getAsBoolean());
    }

    private CommentsGoodNewActivity open() {
        // The after-service page takes an order bean in its intent; only the id is set.
        OrderDetailBean.OrderInfoBean order = new OrderDetailBean.OrderInfoBean();
        order.setOrderId(orderId);
        AfterServiceActivity host = Robolectric.buildActivity(AfterServiceActivity.class,
                new Intent().putExtra("orderInfoBean", order)).setup().get();
        // launch records the comment page's intent on host, with the id as a string, and the page
        // is built from that intent.
        CommentsGoodNewActivity.launch(host, orderId + "");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(orderId + "", next.getStringExtra("orderId"));
        return Robolectric.buildActivity(CommentsGoodNewActivity.class, next).setup().get();
    }

    private static View row(CommentsGoodNewActivity page, int index) {
        ViewGroup list = (ViewGroup) page.findViewById(R.id.comment_list_new_listview);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the row at index to exist; if the list stays shorter, the
        // assert fails.
        while (list.getChildCount() <= index && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(list.getChildCount() > index);
        return list.getChildAt(index);
    }

    /** The photo's upload has answered (the row's picture holds its status). */
    private static boolean uploaded(View row) {
        // Gives false while the photo list has no adapter; otherwise it compares the first image's
        // url status with 2.
        return ((android.support.v7.widget.RecyclerView) row.findViewById(R.id.lv_photo_selected)).getAdapter() != null
                && ((com.taldelor.sevenfresh.adapter.CommentImageAdapter) ((android.support.v7.widget.RecyclerView)
                row.findViewById(R.id.lv_photo_selected)).getAdapter()).getImages().get(0).getUrlStatus() == 2;
    }

    /**
     * Resetting FastClicks before each tap and running idle after it lets taps in loops follow one
     * another, with each tap's work done before the caller checks anything.
     */
    private static void tap(View view) {
        FastClicks.forget();
        Taps.tap(view);
        idle();
    }
}
