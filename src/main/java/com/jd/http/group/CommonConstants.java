/*
 * Decides once, when the class loads, whether this is a beta build by reading the IS_BETA flag
 * from the application meta-data, then picks the beta or production endpoint for each URL.
 */
package com.jd.http.group;

import android.content.pm.PackageManager;
import android.util.Log;

import com.jd.http.app.MainApplication;

public class CommonConstants {

    private static boolean beta = false;
    static {
        try {
            // Needs MainApplication.getInstance() to be set already. A null instance, missing
            // meta-data or any other exception is caught and leaves beta false, which selects the
            // production URLs.
            beta = MainApplication.getInstance().getPackageManager().getApplicationInfo(MainApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean("IS_BETA",false);
            Log.i("CommonConstants", "isBeta:" + beta);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static boolean isBeta(){
        return beta;
    }

    public static String appId = "YOUR_APP_ID";

    /**
     * Static initializers run in textual order, so the static block above has set beta before
     * these fields are computed; moving these fields above it would always give the production
     * values.
     */
    public static final String dispatchUrl = beta ? "gwb.m.shop.example/mwp/mobileDispatch":"gw.m.shop.example/mwp/mobileDispatch";
    public static final String startScreenUrl = beta ? "http://content-api-beta.shop.example/fresh/startScreen" : "http://content-api.shop.example/fresh/startScreen";
    public static final String detailUrl = beta ? "http://storeb.m.shop.example/detail.html" : "http://store.m.shop.example/detail.html";
    public static final String inviteGiftUrl = beta ? "http://storeb.m.shop.example/inviteGift.html" : "http://store.m.shop.example/inviteGift.html";
    public static final String inviteRulesUrl = beta ? "http://storeb.m.shop.example/inviteRules.html" : "http://store.m.shop.example/inviteRules.html";
}
