/*
 * Opens in-app screens from a Bundle describing a tap target, choosing by the "url" text and the
 * integer "urltype". A url containing "freshshopid" is handled first, whatever the type, and
 * switches the saved delivery address to that store. Otherwise urltype picks a product page, a web
 * page, a tab, one of several list screens, or a message posted to the Handler given at
 * construction. Several branches cast the Context to Activity or BaseActivity, so callers must
 * pass such a Context for those types.
 */
package com.taldelor.sevenfresh.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.taldelor.sevenfresh.activity.HotSalesActivity;
import com.taldelor.sevenfresh.activity.InviteGiftActivity;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.activity.NewGoodsActivity;
import com.taldelor.sevenfresh.activity.NewUserExclusiveActivity;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.SeckillListActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationHelper;

public class UrlDispatcher {

    /**
     * Receives the what=16 message for urltype 200; handling the sku is left to whatever processes
     * that message.
     */
    private Handler handler;

    public UrlDispatcher(Handler handler) {
        this.handler = handler;
    }

    public void dispatch(Bundle data, Context context) {
        if (data == null) {
            return;
        }
        // A Bundle without "urltype" yields 0, which returns early unless the url names a store.
        int urltype = data.getInt("urltype");
        String url = data.getString("url", "");
        String clsTag = data.getString("clsTag");
        // The store check comes before every urltype test, so a url like this never opens a screen
        // from its urltype.
        if (url != null && url.contains("freshshopid")) {
                // 按"/"拆分: [1] 为门店ID, [2]~[4] 中第一个非空的作为地址信息
                String[] params = url.split("/");
                // params[1] is parsed as the store id. The address text is taken from index 3,
                // then 4, then 2, whichever is non-empty first. For example, "freshshopid/12/Road"
                // gives store 12 and the address "Road" from index 2.
                if (params.length > 1) {
                    int freshshopid = 0;
                    try {
                        freshshopid = Integer.valueOf(params[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A non-numeric or non-positive id leaves freshshopid at 0 or below, and
                    // nothing changes.
                    if (freshshopid > 0) {
                        String addressStr = "";
                        if (params.length > 3 && params[3] != null && !params[3].equals("")) {//补齐地址信息
                            addressStr = params[3];
                        }
                        if ("".equals(addressStr)&&params.length > 4 && params[4] != null && !params[4].equals("")) {//补齐地址信息
                            addressStr = params[4];
                        }

                        if ("".equals(addressStr) && params.length > 2 && params[2] != null && !params[2].equals("")) {//补齐地址信息
                            addressStr = params[2];
                        }

                        // Location updates are stopped, then the current location supplies lat and
                        // lon; both become empty strings when it is null.
                        LocationHelper.getInstance().stopLocation();
                        LocationBean locationBean = LocationHelper.getCurrentLocation();
                        AddressInfoBean addressInfoBean = new AddressInfoBean();
                        addressInfoBean.setAddressId(-2);
                        addressInfoBean.setLat(locationBean == null ? "" : String.valueOf(locationBean.getLat()));
                        addressInfoBean.setLon(locationBean == null ? "" : String.valueOf(locationBean.getLon()));
                        addressInfoBean.setAddressExt(addressStr);
                        addressInfoBean.setSupportDelivery(true);
                        addressInfoBean.setStoreId(freshshopid);

                        // The address is saved under the store id as text before the
                        // ACTION_UPDATE_ADDRESS broadcast sends the same bean to receivers.
                        LocationHelper.saveAddress(addressInfoBean, String.valueOf(freshshopid));

                        Intent addrIntent = new Intent();
                        addrIntent.setAction("ACTION_UPDATE_ADDRESS");
                        addrIntent.putExtra("addressBean", addressInfoBean);
                        context.sendBroadcast(addrIntent);
                    }
                }

        } else if (urltype == 7) {
            if ("".equals(url)) {
            }
        } else if (urltype == 0) {
            return;
        } else if (urltype == 1) {
            String sku = data.getString("sku", "");
            if (sku == null || sku.equals("")) {
                if (url != null && !url.equals("")) {
                    // Without a sku extra, everything after the last "=" is used.
                    // "...?skuId=100234" gives "100234", and a url with no "=" is taken whole.
                    sku = url.substring(url.lastIndexOf("=") + 1, url.length());
                }
            }
            if (!"".equals(sku)){
                ProductDetailActivity.startDetail((BaseActivity) context, sku, null);
            }
        } else if (urltype == 3
                ||urltype == 6) {
            // Types 3 and 6 both open the url in the web view with a login check, an empty title
            // and the Bundle's clsTag.
            WebViewActivity.startWithLoginCheck((Activity) context, url, "", 0, clsTag);
        } else if (urltype == 5) {
            // Type 5 switches the main screen to tab 1 through a static call that ignores the
            // context.
            MainActivity.openTab(1);
        } else if (urltype == 200) {// 特殊文字推送,活动来了商品秒杀
            String sku = data.getString("sku", "");
            if (sku == null || sku.equals("")) {
                if (url != null && !url.equals("")) {
                    sku = url.substring(url.lastIndexOf("=") + 1, url.length());
                }
            }
            if (!"".equals(sku)) {
                // Type 200 opens no screen here. It posts what=16 with the sku as obj to the
                // Handler, and an empty sku posts nothing.
                Message msg = handler.obtainMessage();
                msg.what = 16;
                msg.obj = sku;
                handler.sendMessage(msg);
            }
        } else if (urltype == 201) { //进入秒杀专场页面
            // Types 201 to 205 each start one fixed screen with no data from the Bundle, and any
            // urltype not listed is ignored.
            SeckillListActivity.start(context);
        } else if (urltype == 202) { //进入热卖专场页面
            HotSalesActivity.start((Activity) context);
        } else if (urltype == 203) { //进入新品专场页面
            NewGoodsActivity.start((Activity) context);
        } else if (urltype == 204) { //邀请有礼-领取礼包中心
            InviteGiftActivity.start((BaseActivity) context);
        } else if (urltype == 205) {//会员特权
            NewUserExclusiveActivity.start((BaseActivity) context);
        }
    }
}
