/*
 * Static helpers for display conversion, network state, app and OS version, dialing, and device
 * identifiers. getUuid joins getDeviceId with a separator-free MAC address. The MAC lookup goes
 * through WifiManager before Android M; from M on it goes through wlan0 in sysfs, then eth0 in
 * sysfs, then NetworkInterface. Most lookups catch exceptions and return "" instead of throwing.
 */
package com.jd.http.group;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtil2 {



    public static int widthPx = 0;
    public static int heightPx = 0;
    public static float xDpi = 0f;
    public static float yDpi = 0f;

    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Checks only the network type, not isConnected, so an active Wi-Fi network that is still
     * connecting also returns true.
     */
    public static boolean isWifiConnected(Context packageContext) {
        NetworkInfo networkInfo = ((ConnectivityManager) packageContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only the active network is checked.
        return (networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ll) {
            ll.printStackTrace();
        }
        if (packageInfo != null) {
            return packageInfo.versionName;
        }
        // An empty string marks a failed package lookup.
        return "";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static boolean isNetworkAvailable(Context paramContext) {
        NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
    }

    public static String getNetworkTypeName(Context paramContext) {
        if (!isNetworkAvailable(paramContext)) {
            return "OFFLINE";
        }

        NetworkInfo localNetworkInfo = ((ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Gives the framework's type name, such as "WIFI" or "MOBILE". The network is queried
        // again, and the null check covers it dropping between the two queries.
        return localNetworkInfo != null ? localNetworkInfo.getTypeName() : "OFFLINE";
    }

    public static void dialPhone(Context context, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // Failures, such as no activity handling the intent, are only logged.
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSimSerialNumber(Context paramContext) {
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
            String str = localTelephonyManager.getSimSerialNumber();
            // A null serial and any exception, such as a missing phone-state permission, both give
            // "".
            return str == null ? "" : str;
        } catch (Exception localException) {
        }
        return "";
    }

    public static String getUuid(Context paramContext) {
        String str1 = getDeviceId(paramContext);
        String str2 = getMacAddress(paramContext);

        if (!TextUtils.isEmpty(str2)) {
            str2 = str2.trim();

            // Strips hyphens, dots and colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            str2 = str2.replaceAll("-|\\.|:", "");
        }
        StringBuilder localStringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(str1)) {
            localStringBuilder.append(str1);
        }
        if (!TextUtils.isEmpty(str2)) {
            localStringBuilder.append(str2);
        }
        // Device id first, then MAC. Either part may be missing, and if both are empty the result
        // is "".
        return localStringBuilder.toString();
    }

    public static String getDeviceId(Context context) {
        String str = "";
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Falls back to Settings.Secure.ANDROID_ID when the telephony id is null. Any
            // exception leaves "".
            str = localTelephonyManager.getDeviceId() == null
                    ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    : localTelephonyManager.getDeviceId();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }

    public static String getMacAddress(Context paramContext) {
        String mac = "";

        // From Android M on, the WifiManager route is skipped and the sysfs and interface chain is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getWlanMacAddress();
        }
        try {
            WifiManager localWifiManager = (WifiManager) paramContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
            mac = localWifiInfo.getMacAddress();
            if (mac == null) {
                mac = "";
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return mac;

    }

    public static String getWlanMacAddress() {
        String macSerial = "";
        String str = "";
        try {
            // Runs cat in a child process and keeps only its first output line, trimmed.
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Stops after the first non-null line, or at once if the output is empty, in which
            // case macSerial stays "".
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (macSerial == null || "".equals(macSerial)) {
            try {
                // Cuts the upper-cased file to 17 characters, the length of "XX:XX:XX:XX:XX:XX",
                // which also drops a trailing newline. A missing or shorter file throws, which
                // falls through to getMacFromInterface.
                macSerial = readFileToString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception ex) {
                ex.printStackTrace();
                macSerial = getMacFromInterface();
            }
        }

        return macSerial;
    }

    public static String getMacFromInterface() {
        String mac = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only wlan0 is used. If it is absent, or enumeration throws, the result is "",
                // and a null hardware address also returns "".
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Formatter treats a negative byte as unsigned, so 0xAB prints "AB:" and
                        // six bytes make 18 characters before the last colon is removed.
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    mac = res1.toString();
                    break;
                }
            }

        } catch (Exception ex) {
        }
        return mac;
    }


    public static String readFileToString(String filePathName) throws Exception {
        FileReader reader = new FileReader(filePathName);
        String content = readAll(reader);
        reader.close();
        return content;
    }

    /**
     * Reads in 4096-character chunks until read returns -1. An empty source gives "".
     */
    public static String readAll(Reader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int bufLen = reader.read(buf);
        while (bufLen >= 0) {
            sb.append(buf, 0, bufLen);
            bufLen = reader.read(buf);
        }
        return sb.toString();
    }

}
