/*
 * Single-instance enum that picks the most recent cached fix among enabled providers. It returns
 * that fix's coordinates, accuracy, provider and time as JSON. It only reads cached fixes and
 * never asks for a new location.
 */
package info_get.InfoGetSer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

public enum LocationGetSer {
    INSTANCE;

    /**
     * The newest last known location of the enabled providers, or null when there is none.
     * Without the location permission this throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public JSONObject getInfo(Context context) throws JSONException {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers, so a disabled provider is skipped even
        // if it holds a fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest fix wins by time: a fix at 2000 replaces one at 1000. On equal times, the
            // fix met first in the provider list is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return null;
        }
        JSONObject info = new JSONObject();
        info.put("latitude", best.getLatitude());
        info.put("longitude", best.getLongitude());
        info.put("accuracy", best.getAccuracy());
        info.put("provider", best.getProvider());
        // time is the fix's UTC time in milliseconds since the epoch, so the caller can judge how
        // old the fix is.
        info.put("time", best.getTime());
        return info;
    }
}
