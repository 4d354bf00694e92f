/*
 * Posts one report's JSON to BURY_URL and uses the reply to keep the store up to date, so new and
 * stored reports share one send path. There are four outcomes: a new report that is accepted needs
 * nothing, a new one that is rejected is saved, a stored one that is accepted is removed, and a
 * stored one that is rejected stays for next time.
 */
package com.branorio.common.bury.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.common.bury.commonutil.BuryDataStore;
import com.branorio.common.bury.commonutil.JDPayCommonSDKLog;
import com.branorio.network.NetClient;
import com.talrinor.maframe.concurrent.Callbackable;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts one report. A new report (no stored list) is stored when sending fails; a stored one is
 * removed from the store once the server accepts it.
 */
public class BuryRequestManage {

    /**
     * Public and not final, and read at each send, so a change applies to later sends.
     */
    public static String BURY_URL = "https://ag.bury.example/rest/data/jdpay";

    /**
     * @param json       the report as JSON
     * @param storedList the loaded store the report came from, or null for a new report
     */
    public void sendBuryRequest(final Context context, final String json, final ArrayList storedList) {
        // The outcome is handled in the callback after this method returns, so callers get no
        // result from it.
        new NetClient(context).asyncRawExecute(BURY_URL, json, true, new Callbackable<String>() {
            @Override
            public void callback(String content) {
                BuryDataStore store = new BuryDataStore();
                if (isAccepted(content)) {
                    if (storedList != null) {
                        store.removeBuryData(context, json, storedList);
                    }
                } else if (storedList == null) {
                    store.saveBuryData(context, json);
                }
            }
        });
    }

    /**
     * The server accepts a report with resultCode 0.
     */
    private static boolean isAccepted(String content) {
        // Null or empty content counts as rejected.
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // A missing resultCode defaults to -1, so {"resultCode":0} is accepted while {} and
            // {"resultCode":1} are not. Text that is not a JSON object throws and is rejected
            // below.
            return new JSONObject(content).optInt("resultCode", -1) == 0;
        } catch (Exception e) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "bury reply:" + e.getMessage());
            return false;
        }
    }
}
