/*
 * Single-instance enum that reads operator and SIM fields from TelephonyManager into a JSONObject,
 * with values exactly as the platform reports them.
 */
package info_get.InfoGetSer;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public enum CellGetSer {
    INSTANCE;

    /**
     * Operator and network of the SIM, or null without a TelephonyManager.
     */
    public JSONObject getInfo(Context context) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            // Returning null rather than an empty object tells the caller there is no telephony
            // service.
            return null;
        }
        JSONObject info = new JSONObject();
        info.put("networkOperator", tm.getNetworkOperator());
        info.put("networkOperatorName", tm.getNetworkOperatorName());
        info.put("simOperator", tm.getSimOperator());
        info.put("simCountryIso", tm.getSimCountryIso());
        // phoneType and simState are TelephonyManager int constants and are written as numbers,
        // not names.
        info.put("phoneType", tm.getPhoneType());
        info.put("simState", tm.getSimState());
        return info;
    }
}
