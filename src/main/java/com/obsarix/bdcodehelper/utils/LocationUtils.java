/*
 * Checks whether system location services are on and, when they are off, offers a dialog that
 * sends the user to the system location settings. showLocationDialog builds on
 * DialogUtils.showDialogWithButton.
 */
package com.obsarix.bdcodehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationUtils {

    public static boolean isLocationEnabled(Context ctx) {
        LocationManager lm = (LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Either provider alone is enough, so a device with only network location turned on
        // reports true.
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enabled || network_enabled;
    }


    public static void showLocationDialog(final Activity activity) {
        final String message = "为了保证您安全、正常的使用Grocer生鲜，请在设置-隐私-定位服务中开启定位。";
        DialogUtils.showDialogWithButton(activity, "请开启定位", message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location source settings, not the app's permission
                        // page; location permission is handled separately by PermissionUtils.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                }, "去开启");
    }


    // 定位相关权限
    static private String[] locationPermissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

}
