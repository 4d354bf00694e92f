/*
 * Turns the app's common info and the device state into the JSON object that heads every report.
 * LogTask builds a fresh builder per batch, calls build with its record type and then adds the
 * records under "data". The builder keeps only the common info, and it reads the network type and
 * the send time anew on each build.
 */
package com.weltetia.jdma.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.weltetia.jdma.minterface.MaInitCommonInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the part of a report body that is the same for every record: the app's common info and
 * the device.
 */
public class ReportPayloadBuilder {

    public static final String SDK_VERSION = "1.0";

    private final MaInitCommonInfo info;

    private ReportPayloadBuilder(MaInitCommonInfo info) {
        this.info = info;
    }

    /**
     * The context is not kept; build takes its own context for the network lookup.
     */
    public static ReportPayloadBuilder create(Context context, MaInitCommonInfo info) {
        return new ReportPayloadBuilder(info);
    }

    /**
     * The base payload for records of the given type (0 is statistics); null without common info.
     */
    public JSONObject build(Context context, int type) throws JSONException {
        if (info == null) {
            // LogTask treats a null payload as nothing to send, so without common info no batch is
            // reported.
            return null;
        }
        JSONObject jo = new JSONObject();
        // org.json drops a key that is put with a null value, so unset common fields are absent
        // from the payload.
        jo.put("site_id", info.site_id);
        jo.put("app_device", info.app_device);
        jo.put("appv", info.appv);
        jo.put("appc", info.appc);
        jo.put("build", info.build);
        jo.put("channel", info.channel);
        jo.put("guid", info.guid);
        jo.put("os", "android");
        jo.put("osv", Build.VERSION.RELEASE);
        jo.put("model", Build.MODEL);
        jo.put("net", getNetType(context));
        jo.put("sdkv", SDK_VERSION);
        jo.put("type", type);
        // Wall-clock milliseconds at build time, not the time the records were made.
        jo.put("rtm", System.currentTimeMillis());
        return jo;
    }

    private static String getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return "none";
            }
            // Wi-Fi gives "wifi"; any other network gives its subtype name as the system reports
            // it, such as "LTE".
            return ni.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : ni.getSubtypeName();
        } catch (Exception e) {
            // Any failure, such as a missing connectivity service, gives "unknown" rather than
            // stopping the report.
            return "unknown";
        }
    }
}
