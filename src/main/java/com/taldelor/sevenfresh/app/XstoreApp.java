/*
 * Application subclass that fills app-wide static values and starts the logging, analytics,
 * tracking and push libraries once per process. onCreate sets instance first and decides
 * httpDnsEnabled before super.onCreate runs. It reads screenWidth, a base-class value, only after
 * super.onCreate has run. getInstance, initComponents and getContext all return the one instance,
 * so they only work after onCreate has started.
 */
package com.taldelor.sevenfresh.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bumptech.glide.request.target.ViewTarget;
import com.obsarix.bdcodehelper.utils.LogUtils2;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseApplication;
import com.torsalor.android.slide.StatusBarUtils;

/**
 * The shop's Application, named in the manifest: sets up the libraries the app carries and holds
 * the app-wide values its screens read.
 */
public class XstoreApp extends BaseApplication {
    /**
     * Null until onCreate starts, so calling getContext before then throws a NullPointerException.
     */
    private static XstoreApp instance;

    static {
        // Glide keeps its request under an id of its own, so the lists that tag their pictures
        // with their own values (OrderItemsAdapter's URLs) can still be redrawn.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    /** Width of a full-width product image, in pixels: the screen width. */
    public static int productImageWidth;
    /** Height of the status bar, in pixels, which the screen-height layouts leave out. */
    public static int statusBarHeight;
    public static boolean wxSubscriptionOpened;

    /**
     * Held in memory only: it is false at every process start until setAgreementAccepted is
     * called.
     */
    private boolean agreementAccepted;

    @Override
    public void onCreate() {
        instance = this;
        // Manifest meta-data HTTP_DNS_ENABLED="false" keeps MainApplication from starting its
        // HTTP-DNS refresh against the resolver's fixed address.
        Bundle metaData = readMetaData();
        // Missing meta-data or a missing key leaves HTTP-DNS on; only an explicit false turns it
        // off.
        httpDnsEnabled = metaData == null || metaData.getBoolean("HTTP_DNS_ENABLED", true);
        super.onCreate();
        LogUtils2.initLogLevel(this);
        org.talmetec.tracking.AnalyticsTracker.init(this);
        // The value is copied once at start-up and does not follow later changes to screenWidth.
        productImageWidth = screenWidth;
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        com.branorio.bury.BuryUtil.init(this);
        com.weltetia.jdpush_new.JDPushManager.registerPush(this);
    }

    /**
     * Returns null if the app's own package cannot be found, which makes the caller fall back to
     * the default.
     */
    private Bundle readMetaData() {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static XstoreApp getInstance() {
        return instance;
    }

    public static XstoreApp initComponents() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /** Whether the WeChat password-free payment agreement is signed, as the member info last said. */
    public boolean isAgreementAccepted() {
        return agreementAccepted;
    }

    public void setAgreementAccepted(boolean agreementAccepted) {
        this.agreementAccepted = agreementAccepted;
    }
}
