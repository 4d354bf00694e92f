// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), written for this project.
// There is no location service behind it: every registered listener is answered on the main
// thread, once at once and then every request interval, with error ERROR_NO_LOCATION
// ("no location available") unless a test has set a fix through setTestLocation.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_LOCATION = 404;
    public static final String NO_LOCATION = "no location available";

    private static TencentLocationManager instance;
    private static TencentLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Sets the fix every listener receives from now on; null goes back to "no location". */
    public static synchronized void setTestLocation(TencentLocation location) {
        testLocation = location;
    }

    private static synchronized TencentLocation getTestLocation() {
        return testLocation;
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
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable answer = updates.remove(listener);
        if (answer != null) {
            handler.removeCallbacks(answer);
        }
    }
}
