/*
 * Singleton that drives a shared LocationProvider, a TencentLocationProvider with a 20-second
 * interval, and offers static helpers for the saved address and the current and cached locations.
 * startLocation sets locating, starts provider updates and arms a LocationTimer; if that timer
 * finishes while still locating, it stops updates and reports error -1 to the provider's
 * listeners. searchPoi checks connectivity, sets the public static searching flag, which the
 * provider's search listener clears, and arms a 10-second timer that shows a toast if the flag is
 * still set when it ends. Address reads and writes share one lock, and current-location access
 * shares another.
 */
package com.taldelor.sevenfresh.map;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.jd.http.group.CartParams;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.Logger;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.activity.MainActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.searchhistory.AddressCache;
import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;

/**
 * 协调定位服务，定位时设定一个最长时间，超出该时间后通知监听器定位失败。
 */
public class LocationHelper {
    /**
     * Static and set by the constructor. The static location accessors below call static
     * LocationProvider methods through it, and Java does not dereference the reference for a
     * static call, so they work even before getInstance.
     */
    private static LocationProvider provider;
    private static Context appContext;
    private static final Object addressLock = new Object();
    private static final Object locationLock = new Object();

    private static LocationHelper instance = null;
    /**
     * Also cleared by TencentLocationProvider's search listener; the search timer looks at it on
     * every tick and when it finishes.
     */
    public static boolean searching = false;

    private boolean locating = false;
    private LocationTimer locationTimer;
    private LocationTimer searchTimer;

    /**
     * Set when locating starts and read by stopLocation to report elapsed milliseconds.
     */
    private long startTime = 0; // 定位开始时间

    private LocationHelper() {
        appContext = XstoreApp.initComponents();

        /*
         * 使用腾讯地图的定位服务
         */
        provider = new TencentLocationProvider(appContext);
        provider.setUpdateInterval(20000);
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * 获取保存的AddressInfoBean 的地址，没有保存的地址时使用当前定位信息生成
     */
    public static AddressInfoBean getSavedAddress() {
        // Returns the cached address unless it is missing or marked -1. In that case it builds a
        // -1 bean from the current fix and the cart's store id, or returns null when there is no
        // fix yet.
        synchronized (addressLock) {
            AddressInfoBean bean = AddressCache.getAddress();

            //addressId为-1、来源于定位情况下保存的地址
            if(bean == null || bean.getAddressId() == -1){
                if (LocationProvider.getCurrentLocation() == null) {
                    Logger.d("LocationHelper", "bean: null");
                    return null;
                }
                bean = new AddressInfoBean();
                bean.setAddressId(-1);
                bean.setLat(String.valueOf(LocationProvider.getCurrentLocation().getLat()));
                bean.setLon(String.valueOf(LocationProvider.getCurrentLocation().getLon()));
                // A store id that is not a number leaves the bean's store id unset instead of
                // failing the whole lookup.
                try {
                    bean.setStoreId(Integer.parseInt(CartParams.getStoreId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bean.setAddressExt(LocationProvider.getCurrentLocation().getPoiName());
            }
            Logger.d("LocationHelper", "bean:"+ bean.toString());
            return bean;
        }
    }

    public static void saveAddress(AddressInfoBean bean, String storeId) {
        synchronized (addressLock) {
            Logger.d("LocationHelper", "save bean:" + (bean == null ? "null" : bean.toString()));
            // A null bean is saved as an empty placeholder with id -1, which makes getSavedAddress
            // rebuild from the live location later.
            if (bean == null) {
                bean = new AddressInfoBean();
                bean.setAddressId(-1);
            }
            AddressCache.saveAddress(bean);
            // Stores the store id, refreshes the main screen and raises the "addressHasChanged"
            // flag under the same lock as the address write.
            CartParams.setStoreId(storeId);
            MainActivity.refreshSettings();
            ParamBuilder.putBoolean("addressHasChanged", true);
        }
    }

    public void locateOnce() {
        startTime = System.currentTimeMillis();
        // Allows at most 10 seconds before the countdown reports failure.
        startLocation(10 * 1000);

    }

    public void startLocation(long timeout) {
        startTime = System.currentTimeMillis();
        Logger.d("LocationHelper", "----------startLocation:" + startTime);
        // 开始计时
        locating = true;
        provider.startUpdates();
        startCountdown(timeout);

    }

    public void stopLocation() {
        locating = false;
        provider.stopUpdates();
        // Elapsed time since startTime goes to analytics as a string: a stop 3200 ms after start
        // sends "3200".
        long time = System.currentTimeMillis() - startTime;
        HashMap<String, String> params = new HashMap<>();
        params.put("loactionTime", String.valueOf(time));
        AnalyticsTracker.trackEvent("201708241|39", "", "", params);
    }

    public void release() {
        provider.releaseUpdates();
        provider.clearListeners();
    }

    public boolean addListener(LocationCallback callback) {
        if(provider != null){

        }
        return provider.addListener(callback);
    }

    public void removeListener(LocationCallback callback) {
        provider.removeListener(callback);
    }

    public boolean isLocating() {
        return locating;
    }

    /**
     * 定位最长时间
     */
    public void startCountdown(long millisInFuture) {
        // Only the newest timer is kept; cancelling the old one keeps a stale countdown from
        // failing the new attempt.
        if (locationTimer != null) {
            locationTimer.cancel();
        }
        locationTimer = new LocationTimer(millisInFuture, 1000);
        locationTimer.start();
        Logger.d("LocationHelper", "----------定位倒计时开始" + (System.currentTimeMillis() - startTime));
    }

    public void searchPoi(String query, int pageIndex, LocationBean lastLocation, PoiSearchCallback callback) {
        boolean isNetWorkAvailable = isNetworkAvailable(appContext);
        // With no active network the callback gets -1 at once, and no search or timer is started.
        if (!isNetWorkAvailable){
            if (callback != null) {
                callback.onPoiError(-1,"网络不可用");
            }
        } else {
            searching = true;
            provider.search(query, pageIndex, lastLocation, callback);
            // 搜索超时控制
            if (searchTimer== null) {
                searchTimer = new LocationTimer(10 * 1000, 1000);
            }
            searchTimer.start();
        }
    }


    /**
     * Serves as both the locate and the search timeout. Each one-second tick drops whichever
     * timer's job is already done, and onFinish reports a timeout only if the matching flag is
     * still set.
     */
    private class LocationTimer extends CountDownTimer {
        public LocationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            if (!locating && locationTimer != null) {
                Logger.d("LocationHelper", "----------定位倒计时----:" + locating);
                locationTimer.cancel();
                locationTimer = null;
            }
            if (!searching && searchTimer != null) {
                searchTimer.cancel();
                searchTimer = null;
            }
        }
        @Override
        public void onFinish() {
            Logger.d("LocationHelper", "----------------定位倒计时结束:" + locating);
            // The identity check means only the current locate timer can declare failure, and it
            // reports -1 to every provider listener.
            if (locating && this == locationTimer) {
                stopLocation();
                locating = false;
                provider.notifyError(-1, "多次定位结果为空");
                Logger.d("LocationHelper", "----------倒计时结束------定位失败" + (System.currentTimeMillis() - startTime));
            }
            // A search still pending after 10 seconds is cleared and the user sees a network
            // toast.
            if (searching) {
                searching = false;
                HudToast.showToast("您的网络好像不太给力，请稍后再试");
            }
        }
    }

    private boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        // Returns false when the context, the connectivity service or the active network is null.
        if (context != null) {
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
                if (networkInfo != null) {
                    isAvailable = networkInfo.isAvailable();
                }
            }
        }
        return isAvailable;
    }

    public static final boolean shouldShowLocationPrompt(Context context) {
        boolean hasCache =! TextUtils.isEmpty(CartParams.getStoreId());

        // Prompts only when location services are off and no store id is cached, for example a
        // first launch with GPS and network location disabled.
        return !isLocationEnabled(context) && !hasCache;
    }

    /**
     * 检查定位功能是否打开
     */
    public static final boolean isLocationEnabled( Context context) {
        if (context == null) {
            return false;
        }
        try {
            LocationManager mgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // Either the GPS or the network provider is enough. Any exception from the system
            // service counts as disabled.
            boolean gpsEnabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gpsEnabled || networkEnabled;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 获取缓存里的当前定位信息
     *
     * @return 方法调用成功后返回缓存的定位信息。
     */
    public static LocationBean getCurrentLocation() {
        LocationBean bean = null;
        synchronized (locationLock) {
            bean =  provider.getCurrentLocation();
        }
        return bean;
    }

    /**
     * 更新缓存里的当前定位信息
     */
    public static void setCurrentLocation(LocationBean currentLocation) {
        synchronized (locationLock) {
            provider.setCurrentLocation(currentLocation);
        }
    }

    /**
     * 缓存最近的一次定位结果
     */
    public static LocationBean getCachedLocation() {
        return provider.getCachedLocation();
    }

    public static void setCachedLocation(LocationBean currentLocation) {
        provider.setCachedLocation(currentLocation);
    }
    /**
     * 判断地址是否有效，{@code true}无效。<br/>
     * 以下情况属无效地址：
     * <li>未登录</li>
     * <li>地址信息为空</li>
     * <li>地址id为-1（定位得到的地址）</li>
     */
    public static boolean isAddressInvalid(AddressInfoBean addressInfoBean) {
        // True when the user is logged out, the bean is null, or its id is -1, the marker for a
        // location-derived address.
        return !LoginHelper.isLoggedIn() || addressInfoBean == null || addressInfoBean.getAddressId() == -1;
    }
}
