/*
 * Base for location backends. Each instance has its own listener list and running flag, while the
 * current and cached locations are static slots shared by every provider instance. Subclasses
 * implement start, stop, release and search, and deliver fixes to the listeners; notifyError sends
 * errors to all of them.
 */
package com.taldelor.sevenfresh.map;

import android.content.Context;

import java.util.ArrayList;

public abstract class LocationProvider {
    // 定位信息缓存类
    private static LocationBean currentLocation = null;
    private static LocationBean cachedLocation = null;

    // 定位结果监听器
    protected ArrayList<LocationCallback> listeners = new ArrayList<>();

    // 是否处在定位状态
    protected boolean running = false;

    // 定位的刷新间隔，默认每30秒定位一次
    private long updateInterval = 30000;

    /**
     * Used by TencentLocationProvider as the request interval in milliseconds, so 2000 applies
     * unless a subclass user calls setTimeout.
     */
    private long timeout = 2000;

    /**
     * 获取当前定位信息
     *
     * @return 方法调用成功后返回缓存的定位信息。
     */
    public static LocationBean getCurrentLocation() {
        return currentLocation;
    }

    /**
     * 更新缓存里的当前定位信息
     */
    public static void setCurrentLocation(LocationBean currentLocation) {
        LocationProvider.currentLocation = currentLocation;
    }

    public static LocationBean getCachedLocation() {
        return cachedLocation;
    }

    public static void setCachedLocation(LocationBean cachedLocation) {
        LocationProvider.cachedLocation = cachedLocation;
    }

    /**
     * 初始化对象
     */
    protected abstract void init(Context context);

    /**
     * 开始定位
     *
     * @return 方法调用成功后返回true，否则失败。
     */
    protected abstract boolean startUpdates();

    /**
     * 定位超时或者获取到一次结果后使用该方法停止定位
     */
    protected abstract void stopUpdates();

    /**
     * 释放定位占用的资源，调用该方法立刻停止定位
     */
    protected abstract void releaseUpdates();

    /**
     * 注册监听器，定位结果会通过该监听器反馈
     *
     * @return 注册成功返回true，否则失败
     */
    protected boolean addListener(LocationCallback callback) {
        // Returns false for a callback already registered, so no listener is added twice.
        return listeners != null && !listeners.contains(callback) ? listeners.add(callback) : false;
    }

    public ArrayList<LocationCallback> getListeners() {
        // Returns the live list, so changes made by callers affect who is notified.
        return listeners;
    }

    /**
     * Tells every listener of an error. Iterating backwards lets a listener remove itself in
     * onError without skipping the others.
     */
    public void notifyError(int code, String message) {
        for (int k = listeners.size() - 1; k >= 0; k--) {
            listeners.get(k).onError(code, message);
        }
    }

    /**
     * 移除监听器
     */
    public boolean removeListener(LocationCallback callback) {
        // Returns false when the callback was never registered.
        return listeners != null && listeners.contains(callback) ? listeners.remove(callback) : false;
    }

    /**
     * 清除所有已注册的监听器
     */
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    protected abstract void search(String query, int pageIndex, LocationBean lastLocation, PoiSearchCallback callback);

    /**
     * 设置定位的间隔
     */
    protected void setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
    }

    public long getTimeout() {
        return timeout;
    }

    protected void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
