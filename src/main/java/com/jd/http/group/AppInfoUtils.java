/*
 * Helpers that read the app's version name and channel name, and cut a string to a maximum length.
 * Lookup failures are caught and replaced by a fallback: "" for the version and "shopapp" for the
 * channel.
 */
package com.jd.http.group;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息
 * 
 */
public class AppInfoUtils {

    /**
     * 功能描述:获取版本号
     */
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // A failed package lookup leaves null here, which becomes an empty string.
        return (packageInfo == null) ? "" : packageInfo.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo ret = null;
        try {
            ret =
                context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 字符串过长需要截断
     */
    public static String truncate(String value, int maxLen) {
        // A negative maxLen makes substring throw; the trace is printed and the original value is
        // returned.
        try {
            // Example: "abcdef" with maxLen 4 gives "abcd"; null or shorter input comes back
            // unchanged.
            if (value != null && value.length() > maxLen) {
                value = value.substring(0, maxLen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getAppName(Context ctx){
        // This fallback is returned only when ChannelUtil throws.
        String chanel = "shopapp";
        try {
            chanel = ChannelUtil.getChannel(ctx);
        } catch (Exception e) {
        }
        return chanel;
    }
}
