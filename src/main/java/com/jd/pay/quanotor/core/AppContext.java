/*
 * Static holder built on the sAppContext inherited from RunningEnvironment. Screen metrics, the
 * front activities and the session key are public fields that the screens set. The identity
 * getters read package, settings and Wi-Fi data through sAppContext and turn any failure into an
 * empty string. saveState and restoreState carry the session key, bury data and screen metrics in
 * an activity's saved Bundle, so they can be recovered after the process is recreated.
 */
package com.jd.pay.quanotor.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.talrinor.maframe.are.RunningEnvironment;

/**
 * Process-wide state of the payment screens: the application context (from
 * RunningEnvironment), screen metrics, the user's session and the client identity sent to the
 * payment pages.
 */
public class AppContext extends RunningEnvironment {

    public static final String SDK_VERSION = "3.0.0";

    /**
     * Key of the nested Bundle, which keeps these values apart from the activity's own saved
     * state.
     */
    private static final String STATE_KEY = "jdpay_app_context";

    /**
     * 0 means not measured yet; restoreState relies on that.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int screenDensity = 0;

    /** the payment screen now in front */
    public static Activity currentActivity = null;
    /** the certification screen now in front */
    public static Activity activity = null;

    /** session key of the logged-in user; empty when logged out */
    public static String sessionKey = null;

    /**
     * The bury data last given to setBuryData; null until then.
     */
    private static String sBuryData = null;

    public static boolean isNetworkAvailable() {
        // Without a context nothing can be asked, so the answer is that there is no network.
        if (sAppContext == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // A network that exists but is still connecting counts as unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetConnected() {
        return isNetworkAvailable();
    }

    public static boolean isLoggedIn() {
        // Both null and "" count as logged out.
        return !TextUtils.isEmpty(sessionKey);
    }

    public static void setBuryData(String buryData) {
        sBuryData = buryData;
    }

    /** the user id for reports, as the server handed it in the bury data */
    public static String getUserIdIdentifier() {
        // Null becomes "", so reports never carry null.
        return sBuryData != null ? sBuryData : "";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppId() {
        return sAppContext != null ? sAppContext.getPackageName() : "";
    }

    public static String getAppVersion() {
        try {
            // A null sAppContext throws here and, like a failed lookup, yields "".
            PackageInfo info = sAppContext.getPackageManager().getPackageInfo(sAppContext.getPackageName(), 0);
            // versionName can be absent from the manifest, so null also becomes "".
            return info.versionName != null ? info.versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId() {
        try {
            // Reads the platform's per-device ANDROID_ID setting; a null result or any failure
            // becomes "".
            String id = Settings.Secure.getString(sAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac() {
        try {
            WifiManager wifi = (WifiManager) sAppContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            // Missing Wi-Fi service, missing connection info or a null address all give "".
            String mac = info != null ? info.getMacAddress() : null;
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** A payment screen became visible; nothing here depends on it. */
    public static void onActivityStart() {
    }

    /** A payment screen stopped being visible; nothing here depends on it. */
    public static void onActivityStop() {
    }

    /**
     * The finishing screen lets go of the front-screen references; the next one sets them again.
     */
    public static void onActivityFinish() {
        currentActivity = null;
        activity = null;
    }

    public static void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // The values go into a nested Bundle under STATE_KEY; a null sessionKey or null bury data
        // is stored as null.
        Bundle state = new Bundle();
        state.putString("sessionKey", sessionKey);
        state.putString("buryData", sBuryData);
        state.putInt("screenWidth", screenWidth);
        state.putInt("screenHeight", screenHeight);
        state.putInt("screenDensity", screenDensity);
        outState.putBundle(STATE_KEY, state);
    }

    /**
     * Puts back what saveState wrote, for a process that was killed while a payment screen was
     * open. Values still held in memory are kept.
     */
    public static void restoreState(Bundle savedInstanceState) {
        Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(STATE_KEY) : null;
        if (state == null) {
            return;
        }
        // Only empty in-memory values are replaced, so a session set after the restart wins over
        // the saved one.
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = state.getString("sessionKey");
        }
        if (TextUtils.isEmpty(sBuryData)) {
            sBuryData = state.getString("buryData");
        }
        // The three metrics are restored together when any one is 0, e.g. width 1080 with height 0
        // restores all three and overwrites the width too; missing saved ints read as 0.
        if (screenWidth == 0 || screenHeight == 0 || screenDensity == 0) {
            screenWidth = state.getInt("screenWidth");
            screenHeight = state.getInt("screenHeight");
            screenDensity = state.getInt("screenDensity");
        }
    }
}
