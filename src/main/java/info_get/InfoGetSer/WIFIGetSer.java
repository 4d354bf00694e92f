/*
 * Single-instance enum that reports the current Wi-Fi connection's identifiers, signal strength,
 * link speed and dotted IPv4 address as JSON.
 */
package info_get.InfoGetSer;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONException;
import org.json.JSONObject;

public enum WIFIGetSer {
    INSTANCE;

    /**
     * The connected Wi-Fi, or null without a WifiManager or connection.
     */
    public JSONObject getInfo(Context context) throws JSONException {
        // WifiManager is taken from the application context so the service is not bound to an
        // Activity's lifetime.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        JSONObject info = new JSONObject();
        info.put("ssid", wifiInfo.getSSID());
        info.put("bssid", wifiInfo.getBSSID());
        info.put("rssi", wifiInfo.getRssi());
        info.put("linkSpeed", wifiInfo.getLinkSpeed());
        int ip = wifiInfo.getIpAddress();
        info.put("ip", (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff));
        return info;
    }
}
