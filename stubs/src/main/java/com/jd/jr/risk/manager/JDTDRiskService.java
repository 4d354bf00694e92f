/*
 * Stand-in for the JD risk-control SDK (com.jd.jr.risk.manager), written for this project: it
 * collects a few device facts for a payment and hands them back Base64-encoded as the risk token
 * the payment request carries.
 */
package com.jd.jr.risk.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;

public class JDTDRiskService {

    private static final JDTDRiskService INSTANCE = new JDTDRiskService();

    private JDTDRiskService() {
    }

    public static JDTDRiskService getInstanceService() {
        return INSTANCE;
    }

    /**
     * Builds the risk data for one payment of appName and gives it to block, on the calling
     * thread.
     */
    public void payRiskValidationWithData(Context context, String appName, String payInfo, String type,
                                          IEncryptCompletionBlock block) {
        if (block == null) {
            return;
        }
        if (context == null) {
            block.getEncryptedData(-1, "context is null");
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("appName", appName);
            data.put("payInfo", payInfo);
            data.put("type", type);
            data.put("package", context.getPackageName());
            data.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("model", Build.MODEL);
            data.put("osVersion", Build.VERSION.RELEASE);
            data.put("time", System.currentTimeMillis());
            String token = Base64.encodeToString(data.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            block.getEncryptedData(0, token);
        } catch (Exception e) {
            block.getEncryptedData(-1, String.valueOf(e.getMessage()));
        }
    }
}
