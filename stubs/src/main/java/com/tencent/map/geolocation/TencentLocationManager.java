// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), written for this project.
// There is no location service behind it: the phone's position is a setting, the application's
// meta-data TEST_LOCATION ("lat,lon"), or the fix a test sets through setTestLocation. A fix from
// the setting is named like the real service names it: the nearest place of the local place list
// (com.tencent.lbssearch.LocalPlaces) gives its name and address when it lies within 5 km, and
// its area (province, city, district). Every registered listener is answered on the main thread,
// once at once and then every request interval; without a position the answer is error
// ERROR_NO_LOCATION ("no location available").
package com.tencent.map.geolocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.LocalPlaces;
import com.tencent.lbssearch.TencentSearch;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_LOCATION = 404;
    public static final String NO_LOCATION = "no location available";
    /** The application meta-data that holds the phone's position, "lat,lon". */
    public static final String SETTING = "TEST_LOCATION";

    private static TencentLocationManager instance;
    private static TencentLocation testLocation;

    /** The TEST_LOCATION setting, read when the manager is made; null when there is none. */
    private final String setting;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    private TencentLocationManager(Context context) {
        String value = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            value = metaData == null ? null : metaData.getString(SETTING);
        } catch (Exception e) {
            value = null;
        }
        setting = value;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** Sets the fix every listener receives from now on; null goes back to the setting. */
    public static synchronized void setTestLocation(TencentLocation location) {
        testLocation = location;
    }

    private static synchronized TencentLocation getTestLocation() {
        return testLocation;
    }

    /** The fix of the TEST_LOCATION setting; null when there is none or it does not read. */
    private TencentLocation settingLocation() {
        try {
            if (setting == null || !setting.contains(",")) {
                return null;
            }
            String[] latLon = setting.split(",");
            double lat = Double.parseDouble(latLon[0].trim());
            double lon = Double.parseDouble(latLon[1].trim());
            TencentLocation location = new TencentLocation(lat, lon).setNation("中国");
            LocalPlaces.Place place = LocalPlaces.nearest(lat, lon);
            location.setProvince(place.province).setCity(place.city).setDistrict(place.district);
            if (LocalPlaces.distance(lat, lon, place.lat, place.lng) <= TencentSearch.POI_RADIUS) {
                location.setName(place.title).setAddress(place.address);
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns 0: updates are started. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        final long interval = request == null ? 10000 : Math.max(1000, request.getInterval());
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (updates.get(listener) != this) {
                    return;
                }
                TencentLocation location = getTestLocation();
                if (location == null) {
                    location = settingLocation();
                }
                if (location != null) {
                    listener.onLocationChanged(location, ERROR_OK, "OK");
                } else {
                    listener.onLocationChanged(new TencentLocation(), ERROR_NO_LOCATION, NO_LOCATION);
                }
                if (updates.get(listener) == this) {
                    handler.postDelayed(this, interval);
                }
            }
        };
        updates.put(listener, answer);
        handler.post(answer);
        // Always 0 in this stub; the real manager returns a nonzero code when it cannot start,
        // such as when its key is bad.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable answer = updates.remove(listener);
        if (answer != null) {
            handler.removeCallbacks(answer);
        }
    }
}
