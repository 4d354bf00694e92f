/*
 * Runs the after-sale flow under Robolectric against a local shop backend. An order is placed
 * through ShopState, and the after-sale list screen is opened for it. A ware's apply button leads
 * through a type dialog to the detail screen, where a reason, a description and a photo are
 * entered and submitted. The second test checks that the list's adapter is notified again after
 * the screen is restarted. Backend answers come asynchronously, so every wait polls idle() against
 * a wall-clock deadline.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Taps.tap;
import static testsupport.Waiting.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import localserver.LocalServer;

import shopbackend.AfterSales;
import shopbackend.ShopBackend;
import shopbackend.ShopState;
import testsupport.Taps;

/** An after-sale request for a ware of an order, with a picked photo, is submitted and shows as applied;
 *  its progress page shows the request and the photo. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {
    private String user;

    @Before
    public void setUp() {
        FastClicks.forget();
        ShopBackend.start();
        CartParams.setStoreId("131229");
        // A name unique to this run, so AfterSales.requests(user) sees only this test's requests
        // and not those of earlier tests.
        user = "afs-" + System.nanoTime();
        ShopBackend.signIn(user);
        // The backend and the client are both signed in as the same user before any screen is
        // built.
        LoginHelper.getHelper().setSignedIn(user, user);
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    @Test
    public void afterSaleWithAPhotoIsSubmittedAndShowsAsApplied() throws Exception {
        ShopState.putInCart(user, "131229", "100001", 2);
        long orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060));
        OrderDetailBean.OrderInfoBean order = new OrderDetailBean.OrderInfoBean();
        order.setOrderId(orderId);
        Intent start = new Intent().putExtra("orderInfoBean", order);
        ActivityController<AfterServiceActivity> screen = Robolectric.buildActivity(AfterServiceActivity.class, start).setup();
        AfterServiceActivity service = screen.get();
        ListView list = (ListView) service.findViewById(R.id.lv_buy_after);
        long end = System.currentTimeMillis() + 10000;
        // Loops until the list has at least one row besides its headers and footers, meaning the
        // order's wares have loaded, or until 10 s pass.
        while (list.getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount() && System.currentTimeMillis() < end) {
            idle();
        }
        idle();
        // Header children come first, so the child at the header count is the first ware row while
        // the list is scrolled to the top.
        Taps.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_after_service));
        idle();
        pickFirst(ShadowDialog.getLatestDialog());
        // Robolectric only records the started activity, so the detail screen is built by hand
        // from the recorded intent.
        Intent next = shadowOf(service).getNextStartedActivity();
        assertNotNull(next);
        AfterSaleDetailActivity detail = Robolectric.buildActivity(AfterSaleDetailActivity.class, next).setup().get();
        idle();

        Taps.tap(detail.findViewById(R.id.after_sale_reason_rl));
        idle();
        pickFirst(ShadowDialog.getLatestDialog());
        ((EditText) detail.findViewById(R.id.after_sale_question_des_edit)).setText("The fruit arrived bruised");
        // The picker hands back the photo's path.
        File photo = new File(detail.getCacheDir(), "picked.png");
        // These exact bytes are what the final assertion expects the progress page's image to
        // serve.
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        out.close();
        // The picker hands back the photo and the user taps submit while the shop is still taking
        // it: the screen asks for a photo and sends nothing.
        TextView shownBefore = HudToast.messageView;
        // Both calls run while this thread holds ShopBackend's class monitor, so backend work that
        // synchronizes on ShopBackend.class cannot finish until the tap has been made.
        synchronized (ShopBackend.class) {
            // The photo goes in the way a picker result would, with request code 11 and its
            // absolute path in the path extra.
            detail.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
            Taps.tap(detail.findViewById(R.id.after_sale_commit_btn));
        }
        // Compares by reference, so a new toast counts even if its text matches the last one.
        BrowseSupport.await("a toast", () -> HudToast.messageView != shownBefore);
        assertEquals("照片至少上传一张", HudToast.messageView.getText().toString());
        assertTrue(AfterSales.requests(user).isEmpty());
        // Wait for the upload's answer, then submit.
        Intent applied = null;
        // The submit tap is retried because a tap made before the upload's answer is refused. Each
        // round idles up to 50 times for a started activity, and the whole wait is capped at 15 s.
        end = System.currentTimeMillis() + 15000;
        while (applied == null && System.currentTimeMillis() < end) {
            idle();
            Taps.tap(detail.findViewById(R.id.after_sale_commit_btn));
            for (int i = 0; i < 50 && applied == null; i++) {
                idle();
                applied = shadowOf(detail).getNextStartedActivity();
            }
        }
        assertNotNull(applied);
        assertEquals(AfterSaleApplySuccessActivity.class.getName(), applied.getComponent().getClassName());
        List<JsonObject> requests = AfterSales.requests(user);
        assertEquals(1, requests.size());
        // An upload URL in fileUrls shows that the uploaded photo was sent and not the local path.
        // The request's JSON is the failure message.
        assertTrue(requests.get(0).toString(), requests.get(0).get("fileUrls").getAsString().contains("/upload/"));
        AfterSaleApplySuccessActivity success = Robolectric.buildActivity(AfterSaleApplySuccessActivity.class, applied).setup().get();
        assertEquals("退货退款", ((TextView) success.findViewById(R.id.tv_apply_type)).getText().toString());
        // View progress: the request's page, with the photo as it was picked.
        Taps.tap(success.findViewById(R.id.tv_view_details));
        // The progress page is fetched directly over HTTP from the url extra instead of being
        // rendered.
        String page = new String(fetch(shadowOf(success).getNextStartedActivity().getStringExtra("url")), "UTF-8");
        assertTrue(page, page.contains("Submitted") && page.contains("Fuji Apples") && page.contains("退货退款"));
        // (?s) lets .* span newlines, and the greedy leading .* makes the capture the last img src
        // on the page. If nothing matches, the whole page is used as the URL and the fetch fails.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(page.replaceAll("(?s).*<img src=\"([^\"]+)\".*", "$1")));
        // Back on the after-sale list: the only ware is all applied for, so the list is empty.
        screen.pause().stop().restart().start().resume();
        View empty = service.findViewById(R.id.ly_nodata);
        BrowseSupport.await("the empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(BrowseSupport.texts(empty), BrowseSupport.texts(empty).contains("暂无可申请售后商品"));
    }

    /** What the address answers, fetched as the web view would. */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return LocalServer.bytes(in);
        }
    }

    @Test
    public void theListBindsItsRowsAgainWhenItComesBack() {
        ShopState.putInCart(user, "131229", "100001", 2);
        long orderId = ShopState.placeOrder(user, "131229",
                ShopState.addAddress(user, "Han Meimei", "Building 1, Room 101", 39.7953, 116.5060));
        OrderDetailBean.OrderInfoBean order = new OrderDetailBean.OrderInfoBean();
        order.setOrderId(orderId);
        ActivityController<AfterServiceActivity> screen = Robolectric.buildActivity(AfterServiceActivity.class,
                new Intent().putExtra("orderInfoBean", order)).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.lv_buy_after);
        long end = System.currentTimeMillis() + 10000;
        while (!BrowseSupport.texts(list).contains("Fuji Apples") && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(BrowseSupport.texts(list).contains("Fuji Apples"));
        // A one-element array, so the anonymous observer can set a flag the test reads.
        boolean[] reloaded = {false};
        // The observer is registered only after the first load, so only a change after the restart
        // sets the flag.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        screen.pause().stop().restart().start().resume(); // back from the apply screen: the goods load again
        end = System.currentTimeMillis() + 10000;
        while (!reloaded[0] && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(reloaded[0]);
        // One more idle lets the rows rebind after the change notification before their texts are
        // read.
        idle();
        assertTrue(BrowseSupport.texts(list).contains("Fuji Apples"));
    }

    /** Taps the first row of an AfterSalePromotionDialog, and its commit button when it has one. */
    private static void pickFirst(Dialog dialog) {
        // Fails at once when no dialog was shown.
        assertNotNull(dialog);
        ListView items = (ListView) dialog.findViewById(R.id.lv_sale_pop);
        // getView builds a fresh row instead of looking for a laid-out child, and the click
        // reports position 0 with id 0.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();
        View commit = dialog.findViewById(R.id.btn_commit);
        // The commit button is tapped only if the dialog is still open and has an enabled commit
        // button, because some dialogs close on the row click alone.
        if (dialog.isShowing() && commit != null && commit.isEnabled()) {
            tap(commit);
            idle();
        }
    }
}
