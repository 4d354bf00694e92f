/*
 * Implements LocationProvider on the Tencent location and search SDKs. startUpdates asks for
 * repeated fixes at an interval of getTimeout() milliseconds. Each fix is posted to the main
 * thread, stored as the shared current location and handed to the listeners, while an error is
 * sent through notifyError and logged to analytics. search reverse-geocodes lastLocation when the
 * query is empty, otherwise it runs a keyword search in lastLocation's city. One shared
 * searchListener turns either kind of reply into LocationBean lists for the latest poiCallback and
 * clears LocationHelper.searching.
 */
package com.taldelor.sevenfresh.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.jd.http.group.Logger;
import com.taldelor.sevenfresh.util.MainThread;
import org.talmetec.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 使用腾讯地图的定位服务
 */

public class TencentLocationProvider extends LocationProvider {
    private TencentLocationManager locationManager;
    private TencentSearch searchClient;
    /**
     * Only the most recent search's callback is kept, so a reply that arrives after a newer search
     * goes to the newer caller.
     */
    private PoiSearchCallback poiCallback;

    public TencentLocationProvider(Context context) {
        init(context);
    }

    @Override
    protected void init(Context context) {
        locationManager = TencentLocationManager.getInstance(context);
        searchClient = new TencentSearch(context);
    }
    @Override
    protected boolean startUpdates() {
        Logger.d("LocManager", "开启定位-------");
        // The interval comes from getTimeout(): 5000 ms for SingleLocationHelper, and the 2000 ms
        // default for LocationHelper. A nonzero error code from the manager makes this return
        // false.
        TencentLocationRequest request = TencentLocationRequest.create().setInterval(getTimeout());
        int errorCode = locationManager.requestLocationUpdates(request, locationListener);
        boolean success = true;
        if (errorCode != 0) {
            Logger.d("LocManager", "开启定位失败-------errorCode:" + errorCode);
            success = false;
        }
        return success;
    }

    @Override
    protected void stopUpdates() {
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void search(String query, int pageIndex, LocationBean lastLocation, PoiSearchCallback callback) {
        this.poiCallback = callback;
        // An empty query reverse-geocodes lastLocation, which must then be non-null. Its
        // coordinates are narrowed to float, and get_poi(true) asks for nearby POIs.
        if (TextUtils.isEmpty(query)) {
            Geo2AddressParam param = new Geo2AddressParam()
                    .location(new Location()
                            .lat((float) lastLocation.getLat()).lng((float) lastLocation.getLon()));
            param.get_poi(true);
            searchClient.geo2address(param, searchListener);
        } else {
            // Keyword searches default to the city "北京" unless lastLocation names one.
            // autoExtend(false) keeps results inside that city, 20 per page.
            String city = "北京";
            if (lastLocation != null && !TextUtils.isEmpty(lastLocation.getCity())) {
                city = lastLocation.getCity();
            }
            SearchParam.Region region = new SearchParam.Region().poi(city).autoExtend(false);
            SearchParam param = new SearchParam().keyword(query).boundary(region).page_size(20).page_index(pageIndex);
            searchClient.search(param, searchListener);
        }
    }

    @Override
    protected void releaseUpdates() {
        if(locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    private TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
            // Posts to the main thread so listeners and the shared location update run on the UI
            // thread.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    Logger.d("LocManager", "cityCode:"+tencentLocation.getCityCode() + " city:"+tencentLocation.getCity());
                    Logger.d("LocManager", "errorCode:"+ i + " errorInfo:" + s);

                    LocationBean locationBean = LocationBean.fromTencentMap(tencentLocation);

                    // Error code 0 means a valid fix. Listeners are called from last to first so
                    // one can remove itself without skipping the others.
                    if (i == 0) {
                        setCurrentLocation(locationBean);
                        for (int k = listeners.size() - 1; k >= 0; k--) {
                            listeners.get(k).onLocated(locationBean);
                        }
                    } else {
                        notifyError(i, s);
                        // A failed fix also records the SDK's reason text in analytics.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("locationFailReason", s);
                        AnalyticsTracker.trackEvent("201708241|40", "", "", params);

                    }
                }
            });
        }

        @Override
        public void onStatusUpdate(final String provider, final int i, final String s) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("LocManager", "Provider=" + provider + ", status=" + i + ", desc=" + s);
                    // Status 2 becomes error 2 with the permission message. Status 5 from "wifi"
                    // becomes error 3 with the location-switch message, and other statuses are
                    // only logged.
                    if (2 == i) {
                        notifyError(2, "定位权限被禁止");
                    } else if ("wifi".equals(provider) && 5 == i) {
                        notifyError(3, "位置信息开关关闭");
                    }
                }
            });

        }
    };

    private HttpResponseListener searchListener = new HttpResponseListener() {
        @Override
        public void onFailure(int arg0, String msg, Throwable throwable) {
            // Clearing the flag first stops LocationHelper's search timer from showing its timeout
            // toast.
            LocationHelper.searching = false;
            if (poiCallback != null) {
                poiCallback.onPoiError(arg0,msg);
            }
        }

        @Override
        public void onSuccess(int arg0, BaseObject object) {
            LocationHelper.searching = false;
            // A null reply, or a keyword reply with null data, returns without calling poiCallback
            // at all.
            if (object == null) {
                return;
            }
            //Geo2Address
            SearchResultObject results = null;
            Geo2AddressResultObject mGeo2AddressObject = null;
            int totalCount = 0;
            List<LocationBean> list = null;
            if (object instanceof SearchResultObject) {
                results = (SearchResultObject) object;
                if (results.data == null) {
                    return;
                }
                // totalCount is the server's count and can exceed this page's 20 entries, while
                // the list holds only the returned page.
                totalCount = results.count;
                list = new ArrayList<>();
                for (SearchResultObject.SearchResultData op : results.data) {

                    LocationBean locationBean = new LocationBean();
                    locationBean.setAddress(op.address); //地址 陕西省 西安市 雁塔区
                    locationBean.setAddressId(op.id); //id
                    locationBean.setPoiName(op.title); // 地址名
                    locationBean.setLon(op.location.lng);
                    locationBean.setLat(op.location.lat);
                    list.add(locationBean);
                }

            } else {
                // Any reply that is not a keyword result is treated as reverse geocoding.
                // totalCount is the number of POIs returned, and each bean gets the city from the
                // address info.
                mGeo2AddressObject = (Geo2AddressResultObject) object;
                list = new ArrayList<>();
                String city = null;
                // With no POIs, the callback still receives an empty list and totalCount 0.
                if (mGeo2AddressObject.result.pois != null) {
                    city = mGeo2AddressObject.result.ad_info.city;
                    totalCount = mGeo2AddressObject.result.pois.size();
                    for (Geo2AddressResultObject.ReverseAddressResult.Poi poi : mGeo2AddressObject.result.pois) {

                        LocationBean locationBean = new LocationBean();
                        locationBean.setAddress(poi.address); //地址 陕西省 西安市 雁塔区
                        locationBean.setAddressId(poi.id); //id
                        locationBean.setPoiName(poi.title); // 地址名
                        locationBean.setLon(poi.location.lng);
                        locationBean.setLat(poi.location.lat);
                        locationBean.setCity(city);
                        list.add(locationBean);
                    }
                }
            }

            if (poiCallback!= null) {
                poiCallback.onPoiResult(totalCount, list);
            }
        }
    };
}
