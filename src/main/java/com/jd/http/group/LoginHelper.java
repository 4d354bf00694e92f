/*
 * Keeps one lazily created WJLoginHelper, built from a ClientInfo filled with app version, OS,
 * screen size and the DeviceUtil2 identifiers. getHelper and buildClientInfo are synchronized and
 * depend on MainApplication.getInstance() being set. Construction failures are caught, so
 * getHelper can return null, and isLoggedIn checks for that.
 */
package com.jd.http.group;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.jd.http.app.MainApplication;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.model.ClientInfo;

public class LoginHelper {

    private static ClientInfo clientInfo = null;
    private static WJLoginHelper helper = null;


    /**
     * Each call builds a new ClientInfo and replaces the cached one.
     */
    public static synchronized ClientInfo buildClientInfo() {
        clientInfo = new ClientInfo();
        clientInfo.setDwAppID((short) 361);
        clientInfo.setClientType("android");
        clientInfo.setOsVer(DeviceUtil2.getOsVersion());
        clientInfo.setDwAppClientVer(DeviceUtil2.getAppVersion(MainApplication.getInstance()));
        Display display = ((WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Stored as height*width, for example "1920*1080" on a portrait 1080x1920 screen.
        clientInfo.setScreen(height + "*" + width);
        clientInfo.setAppName("7Fresh");
        clientInfo.setArea("SHA");
        clientInfo.setUuid(DeviceUtil2.getUuid(MainApplication.getInstance()));
        clientInfo.setDwGetSig(1);
        clientInfo.setDeviceId(DeviceUtil2.getDeviceId(MainApplication.getInstance()));

        clientInfo.setSimSerialNumber(DeviceUtil2.getSimSerialNumber(MainApplication.getInstance()));
        // Each build string is cut to 30 characters before spaces are removed, so the stored value
        // can end up shorter than 30.
        clientInfo.setDeviceBrand(truncate(Build.MANUFACTURER, 30).replaceAll(" ", ""));
        clientInfo.setDeviceModel(truncate(Build.MODEL, 30).replaceAll(" ", ""));
        clientInfo.setDeviceName(truncate(Build.PRODUCT, 30).replaceAll(" ", ""));
        clientInfo.setReserve("");
        return clientInfo;
    }

    public static synchronized WJLoginHelper getHelper() {
        try {
            if (helper == null) {
                Context context = MainApplication.getInstance().getApplicationContext();
                ClientInfo info = buildClientInfo();
                helper = new WJLoginHelper(context, info);
                // New helpers always start with develop mode 0. setDevelopMode changes it
                // afterwards.
                helper.setDevelop(0);
                helper.createGuid();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return helper;
    }

    /**
     * Does nothing until getHelper has created the helper, so a call made before that is lost.
     */
    public static void setDevelopMode(int develop) {
        if (helper != null) {
            helper.setDevelop(develop);
        }
    }

    /**
     * Returns the first s characters of a longer string. Null or shorter input comes back
     * unchanged, for example a 35-character model name becomes its first 30.
     */
    private static String truncate(String data, int s) {
        try {
            if ((data != null) && (data.length() > s))
                return data.substring(0, s);
            return data;
        } catch (Exception localException) {
        }
        return data;
    }

    public static boolean isLoggedIn() {
        WJLoginHelper mHelper = LoginHelper.getHelper();
        // True only when a helper exists and it reports both isExistsA2 and isExistsUserInfo.
        // Calling this creates the helper if needed.
        if (mHelper != null && mHelper.isExistsA2() && mHelper.isExistsUserInfo())
            return true;
        else
            return false;

    }
}
