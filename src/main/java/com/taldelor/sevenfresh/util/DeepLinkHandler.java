/*
 * Routes an incoming deep-link Intent to an in-app screen. A link is handled only when its scheme
 * contains "openapp.sevenfresh". A non-empty "params" query value is read as JSON and opens either
 * product detail or an in-app web page. Otherwise the URI path is matched by substring against a
 * fixed chain of keywords, and each keyword opens one screen. Four targets (order detail, order
 * list, payment and address list) open directly when LoginHelper reports a login; otherwise their
 * Intent is handed to LoginActivity to start after login.
 */
package com.taldelor.sevenfresh.util;

import android.content.Intent;
import android.net.Uri;

import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.MenulistActivity;
import com.taldelor.sevenfresh.activity.OrderActivity;
import com.taldelor.sevenfresh.activity.OrderDetailActivity;
import com.taldelor.sevenfresh.activity.PaymentActivity;
import com.taldelor.sevenfresh.activity.PaymentCodeActivity;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.ScanActivity;
import com.taldelor.sevenfresh.activity.SearchActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.login.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkHandler {

    /**
     * 处理DeepLink
     */

    public static void handleDeepLink(BaseActivity activity, Intent intent) {
        // Nothing happens when the Intent carries no data URI. The activity serves only as the
        // launch context for each target.
        Uri uri = intent.getData();
        if (uri != null) {
            String protocal = uri.getScheme();
            // A null or empty scheme stops handling before contains is called.
            if (!StringUtils.isNullOrEmpty(protocal) && protocal.contains("openapp.sevenfresh")) {
                String params = uri.getQueryParameter("params");
                // params is matched as raw text, so JSON containing "detail" but not "ptopencommodity"
                // opens product detail. A missing "skuId" throws JSONException, which is only logged.
                // Params matching neither key do nothing.
                if (!StringUtils.isNullOrEmpty(params)) {
//                    商详页
                    if (params.contains("detail") && !params.contains("ptopencommodity")) {
                        try {
                            JSONObject json = new JSONObject(params);
                            String sku = json.getString("skuId");
                            if (!StringUtils.isNullOrEmpty(sku)) {
                                ProductDetailActivity.startDetail(activity, sku, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (params.contains("ptopencommodity")) {
                        try {
                            JSONObject json = new JSONObject(params);
                            // optString gives "" for a missing url, and only URLs accepted by
                            // StringUtils.isOwnHostUrl are opened.
                            String url = json.optString("url");
                            if (StringUtils.isOwnHostUrl(url)) {
                                WebViewActivity.startWithTitle(activity, url, "7FRESH", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without params, the path decides the target. Checks run top to bottom and
                    // the first substring hit wins, so a path containing both "cart" and "scan"
                    // opens the cart tab. Matching is case-sensitive: "/orderDetail" does not
                    // contain "detail" (capital D), so it reaches the order-detail branch.
                    String path = uri.getPath();
                    if (!StringUtils.isNullOrEmpty(path)) {
//                        购物车页
                        if (path.contains("cart")) {
                            // Tab index 2 is opened through a static MainActivity call that does
                            // not receive the activity.
                            MainActivity.openTab(2);
//                        商详页
                        } else if (path.contains("detail")) {
                            String skuId = uri.getQueryParameter("skuId");
                            if (!StringUtils.isNullOrEmpty(skuId)) {
                                ProductDetailActivity.startDetail(activity, skuId, null);
                            }
//                            订单详情
                        } else if (path.contains("orderDetail")) {
                            String orderId = uri.getQueryParameter("orderId");
                            // id stays 0 only when orderId is empty, and then nothing is launched.
                            // A non-numeric orderId makes parseLong throw, and the method returns
                            // with no screen opened.
                            long id = 0;
                            if (!StringUtils.isNullOrEmpty(orderId)) {
                                try {
                                    id = Long.parseLong(orderId);
                                } catch (Exception e) {
                                    return;
                                }
                                if (LoginHelper.isLoggedIn()) {
                                    OrderDetailActivity.start(activity, id);
                                } else {
                                    // When the user is logged out, the extra "orderId" carries the
                                    // parsed id, so the post-login Intent opens the same order.
                                    Intent loginIntent = new Intent(activity, OrderDetailActivity.class);
                                    loginIntent.putExtra("orderId", id);
                                    LoginActivity.launchWithAfterIntent(activity, loginIntent);
                                }
                            }

//                            我的订单一级页
                        } else if (path.contains("orderList")) {
                            String stateId = uri.getQueryParameter("stateId");
                            int id = 0;
                            // A stateId that fails isDigits leaves id at 0, and the order list
                            // still opens with state 0 rather than being skipped.
                            if (StringUtils.isDigits(stateId)) {
                                id = Integer.parseInt(stateId);
                            }
                            if (LoginHelper.isLoggedIn()) {
                                OrderActivity.start(activity, id);
                            } else {
                                Intent loginIntent = new Intent(activity, OrderActivity.class);
                                // Each deferred Intent uses its own extra key: "orderStatus" here,
                                // "orderId" for order detail and "orderid" for payment.
                                loginIntent.putExtra("orderStatus", id);
                                LoginActivity.launchWithAfterIntent(activity, loginIntent);
                            }
//                        分类
                        } else if (path.contains("category2")) {
                            String categoryId = uri.getQueryParameter("cid1");
                            // cid1 must be non-empty and all digits. It becomes the long extra
                            // "categoryid" on a MenulistActivity Intent, which is started directly
                            // with no login check.
                            if (!StringUtils.isNullOrEmpty(categoryId) && StringUtils.isDigits(categoryId)) {
                                Intent intentMenu = new Intent(activity, MenulistActivity.class);
                                intentMenu.putExtra("categoryid", Long.parseLong(categoryId));
                                activity.startActivity(intentMenu);
                            }
//                            列表跳转
                        } else if (path.contains("skuList")) {
                            // The all-lowercase query key "searchkey" is read; an empty value
                            // skips the search.
                            String searchKey = uri.getQueryParameter("searchkey");
                            if (!StringUtils.isNullOrEmpty(searchKey)) {
                                SearchActivity.start(activity,searchKey);
                            }
//                             扫一扫
                        } else if (path.contains("scan")) {
                            ScanActivity.launch(activity);
//                            支付
                        } else if (path.contains("payOrder")) {
                            // The parse rules match the order-detail branch: an empty orderId does
                            // nothing, and an unparsable one returns silently.
                            String orderId = uri.getQueryParameter("orderId");
                            long id = 0;
                            if (!StringUtils.isNullOrEmpty(orderId)) {
                                try {
                                    id = Long.parseLong(orderId);
                                } catch (Exception e) {
                                    return;
                                }
                                if (LoginHelper.isLoggedIn()) {
                                    PaymentActivity.startPayment(activity, id);
                                } else {
                                    Intent loginIntent = new Intent(activity, PaymentActivity.class);
                                    loginIntent.putExtra("orderid", id);
                                    LoginActivity.launchWithAfterIntent(activity, loginIntent);
                                }
                            }
//                            收货地址
                        } else if (path.contains("addressList")) {
                            // No query value is needed; only the login state decides between
                            // opening the list and deferring it behind login.
                            if (LoginHelper.isLoggedIn()) {
                                AddressReceiverActivity.start(activity);
                            } else {
                                Intent loginIntent = new Intent(activity, AddressReceiverActivity.class);
                                LoginActivity.launchWithAfterIntent(activity, loginIntent);
                            }
//                            付款码
                        } else if (path.contains("qrCode")) {
                            // The payment code screen, like scan, opens without any login check
                            // and receives 0.
                            PaymentCodeActivity.start(activity, 0);
                        }
                    }
                }
            }
        }
    }
}
