/*
 * Drives a product share from the detail page through the share sheet to the intent the WeChat SDK
 * starts. setUp registers a package under WeChat's package name, signed with WECHAT_SIGNATURE, in
 * the shadow package manager. The test then taps the detail page's right title-bar button until
 * ShareActivity is started with the product's title in its "params" extra. It builds that sheet
 * from the same intent and taps the friend option. The outgoing intent is read back into a
 * SendMessageToWX.Req to check scene, texts, link and thumbnail, and every wait idles the main
 * looper for at most ten seconds.
 */
package com.taldelor.sevenfresh.activity;

import com.obsarix.bdcodehelper.utils.FastClicks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Waiting.idle;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.CommonConstants;
import com.taldelor.sevenfresh.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import shopbackend.ShopBackend;

/** Sharing a product from its detail page to WeChat through the WeChat SDK. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /** The WeChat app's signing certificate, which the SDK checks before it hands a message over. */
    static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    @Before
    public void setUp() {
        // Runs before any tap so that what FastClicks holds from an earlier test's taps does not
        // carry into this one.
        FastClicks.forget();
        ShopBackend.start();
        // Clears any store set by another test; the expected link below still carries
        // storeId=131229, so that value reaches the share without being set here.
        CartParams.setStoreId("");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // The Signature constructor takes the certificate as a hex string; installing the package
        // through the shadow package manager makes it visible to package queries made in this
        // test.
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void shareToAWeChatFriendSendsTheProductPage() {
        // Opens the detail page of SKU 100001, whose title, description and link are asserted
        // below.
        ProductDetailActivity detail = ProductDetailTest.open("100001");
        // The share texts are asked for together with the comments.
        ProductDetailTest.awaitText((TextView) detail.findViewById(R.id.tv_product_detail_top_comments_descrip_num), "23");
        Intent share = null;
        HashMap<?, ?> params = null;
        // The share texts may not be loaded when the button is first tapped. Each round therefore
        // idles, taps again and takes the next started activity, until its "params" map carries
        // the expected title or ten seconds pass; an intent with another title is dropped and the
        // next tap retried.
        long end = System.currentTimeMillis() + 10000;
        while ((params == null || !"Fuji Apples at 7FRESH Yizhuang".equals(params.get("title")))
                && System.currentTimeMillis() < end) {
            idle();
            ProductDetailTest.tap(detail.findViewById(R.id.navigation_right_tv));
            share = shadowOf(detail).getNextStartedActivity();
            // With no intent started the map stays null, which keeps the loop going.
            params = share == null ? null : (HashMap<?, ?>) share.getSerializableExtra("params");
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Fuji Apples at 7FRESH Yizhuang", params.get("title"));

        // The sheet is built from the captured intent so it reads the same "params" map the detail
        // page put in.
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        sheet.findViewById(R.id.share_wechat_friend_linear).performClick();
        Intent toWeChat = null;
        end = System.currentTimeMillis() + 10000;
        // The hand-over may not be done when performClick returns, so the sheet is polled for a
        // started activity with the looper idled between checks.
        while (toWeChat == null && System.currentTimeMillis() < end) {
            idle();
            toWeChat = shadowOf(sheet).getNextStartedActivity();
        }
        assertNotNull("nothing handed to WeChat", toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the intent's extras, the way the receiving app
        // reads it.
        req.fromBundle(toWeChat.getExtras());
        // WXSceneSession is the one-to-one chat scene, so the friend option must not post to the
        // timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Fuji Apples at 7FRESH Yizhuang", req.message.title);
        assertEquals("Crisp and sweet: Fuji Apples for 12.80 / 1kg", req.message.description);
        // The link is the detail page base URL followed by the store, the SKU and sp=app as query
        // parameters.
        assertEquals(CommonConstants.detailUrl + "?storeId=131229&skuId=100001&sp=app",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A missing or zero-length thumbnail fails with "no picture".
        assertTrue("no picture", req.message.thumbData != null && req.message.thumbData.length > 0);
    }
}
