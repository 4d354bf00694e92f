/*
 * Feeds codes to the scan activity in two ways, typed through its manual input or handed over as a
 * generated QR picture through onActivityResult, and checks which activity it starts next and with
 * what extras. typeCode builds a fresh scan screen on each call and polls for up to ten seconds
 * for a started intent, so a code entered twice is handled by two separate screens sharing only
 * the backend's state. signIn marks the user signed in on both the backend and the client login
 * helper, and tearDown clears the client side after every test.
 */
package com.taldelor.sevenfresh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.await;
import static testsupport.Waiting.idle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jd.http.group.CartParams;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SettleCouponBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import shopbackend.ShopBackend;

/**
 * A product code typed on the scan screen, or read from a picked picture, opens the product it
 * belongs to; a store's coupon code its coupons, a self-service cart's code the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void setUp() {
        ShopBackend.start();
        CartParams.setStoreId("");
    }

    @After
    public void tearDown() {
        LoginHelper.getHelper().clearLocalOnlineState();
    }

    /** Types the code on the scan screen; answers what the screen opened. */
    private static Intent typeCode(String code) {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Tapping the input title brings up manual entry inside the scan view; its field and
        // button are then found by type, as the first EditText and the first Button in a
        // depth-first walk.
        scan.findViewById(R.id.inputTitle).performClick();
        ViewGroup scanView = (ViewGroup) scan.findViewById(R.id.scanview);
        find(scanView, EditText.class).setText(code);
        find(scanView, Button.class).performClick();

        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        // Starting the next screen waits on the backend's answer, so queued work is run before
        // each check of the started intents.
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(scan).getNextStartedActivity();
        }
        assertNotNull("nothing opened within 10 s", next);
        return next;
    }

    private static void signIn(String user) {
        ShopBackend.signIn(user);
        LoginHelper.getHelper().setSignedIn(user, user);
    }

    @Test
    public void typedProductCodeOpensTheProduct() {
        Intent next = typeCode("2000001000014");
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100001", next.getStringExtra("skuId"));
    }

    @Test
    public void storeCouponCodeOpensItsCouponsOnce() {
        signIn("scan-coupons");
        Intent next = typeCode("9000001312295");
        assertEquals(ScanCouponActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<SettleCouponBean.CouponBean> coupons = (List<SettleCouponBean.CouponBean>) next.getSerializableExtra("coupons");
        assertEquals(2, coupons.size());
        assertEquals("10.00", coupons.get(0).getAmount());
        Robolectric.buildActivity(ScanCouponActivity.class, next).setup();

        // Typing the same store code a second time must open the no-result screen with a message
        // containing before.
        next = typeCode("9000001312295");
        assertEquals(NoResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("msg"), next.getStringExtra("msg").contains("before"));
    }

    @Test
    public void cartCodeUnlocksTheCartAndTheUserKeepsIt() {
        signIn("scan-cart");
        // The mine tab stores the store's settings; this store sends no cartTimeout.
        MainActivity main = BrowseSupport.mineTabLoaded();
        // The condition itself takes one started intent per pass, so the empty loop drains every
        // intent started so far and none of them is read later as the scan's result.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the first start's guide pages are not this test's
        }
        Intent next = typeCode("3131229000070");
        assertEquals(SelfHelpingShoppingCartActivity.class.getName(), next.getComponent().getClassName());
        SelfHelpingShoppingCartActivity cart = Robolectric.buildActivity(SelfHelpingShoppingCartActivity.class, next).setup().get();
        // The first cart code unlocks the cart; a second, different cart code for the same user
        // instead points back to the cart they already hold.
        await(cart, R.id.tv_unlock_desc, cart.getString(R.string.self_unlock_successful));

        next = typeCode("3131229000087");
        cart = Robolectric.buildActivity(SelfHelpingShoppingCartActivity.class, next).setup().get();
        await(cart, R.id.tv_re_scan_code, cart.getString(R.string.self_cart_view_my_cart));
        await(cart, R.id.tv_tip1, "You already have cart 131229-00007");
    }

    @Test
    public void productQrCodePickedFromGalleryOpensTheProduct() throws Exception {
        // Renders the product code as a 300 by 300 QR matrix and paints it black on white into a
        // PNG temp file that is deleted when the JVM exits.
        BitMatrix matrix = new QRCodeWriter().encode("2000001000045", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File png = File.createTempFile("upc", ".png");
        png.deleteOnExit();
        ImageIO.write(image, "png", png);

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Hands the file's URI to the pick result as if the gallery had returned it, so decoding
        // and the lookup run without any camera or picker.
        scan.onActivityResult(127, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Intent next = null;
        long end = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < end) {
            idle();
            next = shadowOf(scan).getNextStartedActivity();
        }
        assertNotNull("nothing opened within 10 s", next);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100004", next.getStringExtra("skuId"));
    }

    /**
     * Depth-first search that returns the first view, the start view included, that is an instance
     * of type, or null when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
