/*
 * Static helpers that read device and app details from Android system services and java.net,
 * several of which catch their own failures and fall back to an empty string, null or a fixed
 * value. LocationCoordinate builds on getLocation, which chooses a provider and checks location
 * permission on Android 6.0 and later. getLocalMacAddress tries Wi-Fi connection info first and
 * then probes interfaces through getMACAddress. getDeviceId and getIMSI both go through
 * getTelephonyManager. No method keeps state between calls.
 */
package com.branorio.common.bury.commonutil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branorio.common.bury.util.CollectionUtils;
import com.branorio.common.bury.util.TextCodec;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 获取设备信息工具类：
 * 经纬度、系统版本号、设备码、IMSI、移动运营商、APP程序包名、客户端版本号、
 * 网络类型、IP地址、MAC地址
 */
public class JDCommonDeviceUtil {

    /**
     * 获取设备经纬度
     *
     * @param context
     * @return 编码后的"经度,纬度"
     */
    public static String LocationCoordinate(Context context) {
        String coordinate = "";
        // getLocation returns null when no provider, permission or cached fix is available, and
        // that case yields an empty string here.
        Location lbsInfo = getLocation(context);
        if (lbsInfo == null) {
            coordinate = "";
            JDPayCommonSDKLog.i(JDPayCommonSDKLog.JDPAY_EXCEPTION,
                    "location is null");
        } else {
            // Longitude comes first: for example, longitude 116.4 and latitude 39.9 give
            // "116.4,39.9", which is then passed through TextCodec.encode.
            String longitude = lbsInfo.getLongitude() + "";
            String latitude = lbsInfo.getLatitude() + "";
            coordinate = longitude + "," + latitude; // 拼接经度、纬度
            if (TextUtils.isEmpty(coordinate))
                return "";
            // 编码后上传
            coordinate = TextCodec.encode(coordinate);
        }

        return coordinate;
    }

    /**
     * 获取应用包名
     *
     * @param context
     * @return
     */
    public static String getAppPackageName(Context context) {
        // An empty package name is returned as an empty string rather than null.
        String pkg = context.getPackageName();
        if (TextUtils.isEmpty(pkg)) {
            pkg = "";
        }
        return pkg;
    }

    /**
     * 获取设备系统版本
     *
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取客户端版本号
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getClientVersionName(Context context, String packageName) {
        String versionName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing package and a null version name both end up as an empty string.
        if (TextUtils.isEmpty(versionName)) {
            versionName = "";
        }
        return versionName;
    }

    // 获取mac地址
    @SuppressLint("NewApi")
    public static String getMACAddress(String interfaceName) {
        // Below Gingerbread this returns null, unlike the empty string returned for every other
        // miss in this method.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            return null;
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // With a name, only the interface with that name, compared case-insensitively, is
                // used. With null, the first listed interface is used, and if it has no hardware
                // address an empty string is returned at once without trying later interfaces.
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "ex:" + ex.getMessage());
        }
        // An empty string is returned when no interface matches or when any exception occurs.
        return "";
    }

    /**
     * 获取本机第一个非回环IP地址
     *
     * @return ip地址
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in enumeration order, which may be
                    // IPv4 or IPv6. The result is null when there is none or when a
                    // SocketException occurs.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "SocketException:" + ex.getMessage());
        }
        return null;
    }

    /**
     * 获取本地MAC地址
     *
     * @return
     */
    public static String getLocalMacAddress(Context context) {
        // Sources are tried in this order: Wi-Fi connection info, wlan0 to wlan2, eth0 to eth2,
        // then the first listed interface. Each later step runs only while the result is still
        // empty.
        String macSerial = null;
        try {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null)
                    macSerial = wi.getMacAddress();
            }
            // This literal from Wi-Fi info is treated as no address, so the interface probing
            // below still runs.
            if ("02:00:00:00:00:00".equals(macSerial)) {
                macSerial = null;
            }

        } catch (Exception e) {
            JDPayCommonSDKLog.i(JDPayCommonSDKLog.JDPAY_EXCEPTION,
                    "Exception:" + e.getMessage());
            macSerial = null;
        }

        if (TextUtils.isEmpty(macSerial)) {
            // 遍历所有的wlan接口，找到第一个不为空的mac
            for (int i = 0; i < 3; ++i) {
                macSerial = getMACAddress("wlan" + i);
                if (!TextUtils.isEmpty(macSerial)) {
                    break;
                }
            }

            // 遍历所有wlan接口没有，继续遍历所有的eth接口，找到第一个不为空的mac
            if (TextUtils.isEmpty(macSerial)) {
                for (int i = 0; i < 3; ++i) {
                    macSerial = getMACAddress("eth" + i);
                    if (!TextUtils.isEmpty(macSerial)) {
                        break;
                    }
                }
            }

            // 如果所有的wlan、eth等接口都没有，遍历所有的接口，随便找一个不为空的mac
            if (TextUtils.isEmpty(macSerial)) {
                macSerial = getMACAddress(null);
            }
        }

        // Separators become hyphens only for an address that was found: "0A:1B:2C:3D:4E:5F"
        // becomes "0A-1B-2C-3D-4E-5F".
        if (macSerial != null) {
            macSerial = macSerial.replace(":", "-");
        }

        // The fixed value applies only when the result is null, which getMACAddress gives below
        // Gingerbread, and it keeps its colons. An empty string from the last probe is returned as
        // it is.
        if (macSerial == null) {
            macSerial = "02:00:00:00:00:00";
        }

        return macSerial;

    }

    /**
     * 获取deviceId
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            // Any exception, including one from a null TelephonyManager, is logged, and the result
            // falls back to an empty string.
            deviceId = getTelephonyManager(context).getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * 获取IMSI
     *
     * @param context
     * @return
     */
    public static String getIMSI(Context context) {
        String imsi = null;
        // The manager is looked up twice. A null manager or any exception while reading the
        // subscriber id gives an empty string.
        if (getTelephonyManager(context) != null) {
            try {
                imsi = getTelephonyManager(context).getSubscriberId();
            } catch (Exception e) {
                e.printStackTrace();
                JDPayCommonSDKLog.i(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
            }

        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * 获取运营商
     *
     * @param context
     * @return
     */
    public static String getOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager == null)
            return "";
        // Only a few SIM operator codes map to carrier names. A null manager or null operator
        // gives an empty string, but an unrecognized code leaves carrier null, so callers can
        // receive null.
        String operator = telManager.getSimOperator();
        String carrier = null;
        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002")
                    || operator.equals("46007")) {
                carrier = "中国移动";
            } else if (operator.equals("46001")) {
                carrier = "中国联通";
            } else if (operator.equals("46003")) {
                carrier = "中国电信";
            }
        } else {
            carrier = "";
        }
        return carrier;
    }

    /**
     * 获取网络信息
     *
     * @param context
     * @return
     */
    public static String getNetType(Context context) {
        // 获得网络状态管理器

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 当前网络无法连接的时候activeNetworkInfo = null
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // "unknown" is returned when there is no active network and also for any type other than
        // Wi-Fi or mobile.
        if (networkInfo == null) {
            return "unknown";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            int type = networkInfo.getSubtype();

            // Mobile subtypes that are not listed, such as HSPA or HSUPA, also return "unknown".
            switch (type) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return "2G"; // ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "2G"; // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return "3G"; // ~ 400-1000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return "3G"; // ~ 600-1400 kbps
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G"; // ~ 100 kbps
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return "3G"; // ~ 2-14 Mbps
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return "3G"; // ~ 400-7000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
                    return "3G"; // ~ 5 Mbps
                case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
                    return "4G"; // ~ 10+ Mbps

                default:
                    return "unknown";
            }
        } else {
            return "unknown";
        }

    }

    /**
     * 获取位置管理器
     *
     * @param context
     * @return
     */
    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 获取电话管理器
     *
     * @param context
     * @return
     */
    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取位置（经纬度）
     *
     * @param mContext
     * @return
     */
    public static Location getLocation(Context mContext) {
        // Returns null when the manager is missing, when no provider is enabled, when none of GPS,
        // network or passive is enabled, when permission is missing on Android 6.0 and later, or
        // when an exception occurs.
        Location location = null;
        try {
            // 获取地理位置管理器
            LocationManager locationManager = getLocationManager(mContext);
            if (locationManager == null) {
               JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION,
                        "locationManager is null");
            } else {
                // 获取所有可用的位置提供器
                List<String> providers = locationManager.getProviders(true);
                if (CollectionUtils.isEmpty(providers)) {
                    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "providers is null");
                    return location;
                }
                String provider;
                // The preference order is GPS, then network, then passive; with only network and
                // passive enabled, network is read.
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    // 如果是GPS
                    provider = LocationManager.GPS_PROVIDER;
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    // 如果是Network
                    provider = LocationManager.NETWORK_PROVIDER;
                } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                    provider = LocationManager.PASSIVE_PROVIDER;
                } else {
                    JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "没有可用的位置提供器");
                    return location;
                }
                // 获取Location
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // If the chosen provider has no cached fix, the network provider's last known
                    // location is tried next, whether or not network was in the enabled list.
                    location = locationManager.getLastKnownLocation(provider);
                    if (location == null) {
                        // 获取网络定位信息
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } else {// Android 6.0及以上需先确认定位权限
                    // Either fine or coarse permission is enough. When neither is granted,
                    // location stays null and nothing is requested.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        location = locationManager.getLastKnownLocation(provider);
                        if (location == null) {
                            // 获取网络定位信息
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JDPayCommonSDKLog.e(JDPayCommonSDKLog.JDPAY_EXCEPTION, "Exception:" + e.getMessage());
        }
        return location;
    }
}
