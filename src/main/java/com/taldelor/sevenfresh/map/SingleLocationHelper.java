/*
 * Gives each caller its own TencentLocationProvider for separate fixes. It sets a 5-second
 * timeout, which the provider uses as its update interval, and marks the provider running. Callers
 * register a listener with addListener, call locateOnce or startLocation, then stopLocation or
 * release. It arms no countdown, so results and errors reach the caller only through the
 * provider's listener calls. Each fix the provider receives also updates the static current
 * location shared with LocationHelper.
 */
package com.taldelor.sevenfresh.map;

import android.content.Context;

import com.taldelor.sevenfresh.app.XstoreApp;
import com.jd.http.group.Logger;

/**
 * 单次定位用
 */
public class SingleLocationHelper {
    private LocationProvider provider;
    private static Context appContext;
    private static final Object providerLock = new Object();

    private static SingleLocationHelper instance = null;

    private boolean locating = false;
    /**
     * Set on each start and only written to the log.
     */
    private long startTime = 0; // 定位开始时间

    private static final Object instanceLock = new Object();

    /**
     * Public and unshared: every instance has a provider of its own and replaces the static
     * context shared by all instances.
     */
    public SingleLocationHelper() {
        appContext = XstoreApp.initComponents();

        /*
         * 使用腾讯地图的定位服务
         */
        provider = new TencentLocationProvider(appContext);
        provider.setUpdateInterval(20000);
        provider.setTimeout(5000);
        provider.setRunning(true);
    }

    public void locateOnce() {
        startLocation(10 * 1000);
    }

    public void startLocation(long timeout) {
        startTime = System.currentTimeMillis();
        Logger.d("SingleLocationHelper", "----------startLocation:" + startTime);
        locating = true;
        provider.startUpdates();
    }

    public void stopLocation() {
        locating = false;
        provider.stopUpdates();
    }

    public void release() {
        provider.releaseUpdates();
        // Removes the updates and drops all listeners, so a released helper notifies no one.
        provider.clearListeners();
    }

    public boolean addListener(LocationCallback callback) {
        return provider.addListener(callback);
    }

    public boolean isLocating() {
        return locating;
    }
}
