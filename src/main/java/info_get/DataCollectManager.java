/*
 * Gathers identifiers and environment details of the Android device and host app into a
 * DeviceInfo, and can wrap that record in a JSON envelope together with caller data. initData
 * builds one collector bound to the application context, calls each private getter once and stores
 * every result on the DeviceInfo. It then passes the Android ID, MAC, IMEI, serial, root flag and
 * VM score to DeviceID to derive a compact device id. The getters catch their own failures and
 * turn missing services, permissions or lookups into empty strings, placeholders or sentinel
 * values, so one failing source does not stop the others.
 */
package info_get;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import info_get.InfoGetModel.DeviceInfo;
import info_get.InfoGetSer.CPUGetSer;
import info_get.InfoGetSer.CellGetSer;
import info_get.InfoGetSer.LocationGetSer;
import info_get.InfoGetSer.OtherHardwareGetSer;
import info_get.InfoGetSer.WIFIGetSer;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectManager {
    public static boolean LOG_ALLOW_FLAG = true;
    /**
     * Set once in the constructor: platform and OS are "android", the OS version is
     * Build.VERSION.RELEASE, and the device model joins manufacturer, brand and model with
     * underscores, as maker_brand_model.
     */
    private String kPlatformKey;
    private String kOperationSystemKey;
    private String kOperationSystemVersionKey;
    private String kDeviceModelKey;
    private Context mAppContext;
    /**
     * Copied into uploadType; no shown code changes it from "1".
     */
    private String kUploadTypeKey = "1";

    /**
     * Returns null only for a null context. The identifiers DeviceID needs are read once into
     * locals, so the values stored on the record are the same ones hashed into deviceId. uuid is
     * freshly random on every call, while deviceId stays the same as long as its inputs do.
     */
    public static DeviceInfo initData(Context context) {
        if (context == null) {
            return null;
        }
        DataCollectManager dataCollector = new DataCollectManager(context);
        DeviceInfo deviceInfo = new DeviceInfo();
        String androidId = dataCollector.getAndroidId();
        String imei = dataCollector.getImei();
        String localMac = dataCollector.getMacAddress();
        String isRoot = dataCollector.isRoot();
        String serial = dataCollector.getSerialNum();
        int isVM = dataCollector.isVM();
        deviceInfo.setSerial(serial);
        deviceInfo.setAppId(dataCollector.getAppId());
        deviceInfo.setAppName(dataCollector.getAppName());
        deviceInfo.setAppVersion(dataCollector.getClientVersion());
        deviceInfo.setDeviceType(dataCollector.kDeviceModelKey);
        deviceInfo.setFcuuid(dataCollector.getFCUUID());
        deviceInfo.setLanguage(dataCollector.getLanguage());
        deviceInfo.setLocalIp(dataCollector.getLocalIPAddress());
        deviceInfo.setNetworkType(dataCollector.getNetworkType());
        deviceInfo.setPlatform(dataCollector.kPlatformKey);
        deviceInfo.setResolution(dataCollector.getResolution());
        deviceInfo.setSdkVersion(dataCollector.getSDKVersion());
        deviceInfo.setTimeZone(dataCollector.getTimeZone());
        deviceInfo.setUploadType(dataCollector.kUploadTypeKey);
        deviceInfo.setUuid(dataCollector.getRandomUUID());
        deviceInfo.setOsVersion(dataCollector.kOperationSystemVersionKey);
        deviceInfo.setMac(localMac);
        deviceInfo.setImei(imei);
        deviceInfo.setImsi(dataCollector.getImsi());
        deviceInfo.setOs(dataCollector.getOs());
        deviceInfo.setAndroidId(androidId);
        deviceInfo.setIsRoot(isRoot);
        // Stored as decimal text, for example "99" when the VM check threw.
        deviceInfo.setIsVirtualMachine(isVM + "");
        deviceInfo.setCellInfo(dataCollector.getCellInfo());
        deviceInfo.setCpuInfo(dataCollector.getCPUInfo());
        deviceInfo.setLocation(dataCollector.getLoacationInfo());
        deviceInfo.setWifiInfo(dataCollector.getWIFIInfo());
        deviceInfo.setOtherHardwareInfo(dataCollector.getOtherhardwareInfo());
        // Combines the raw identifiers with the root and VM flags into a Base64 string; see
        // DeviceID.caculateDeviceid.
        String deviceID = DeviceID.caculateDeviceid(androidId, localMac, imei, serial, isRoot, isVM);
        deviceInfo.setDeviceId(deviceID);
        return deviceInfo;
    }

    /**
     * Synchronized on the class, so concurrent callers collect one at a time. The envelope has
     * empty cert, visa, type and fingerprints, passes the caller's data through unchanged and sets
     * invokeType to "1". On JSONException the empty string is returned.
     */
    public static synchronized String getFinalInfo(Context context, String data) {
        String deviceInfo = "";
        try {
            DeviceInfo deviceInfo1 = DataCollectManager.initData(context.getApplicationContext());
            deviceInfo = new JSONObject().put("cert", "")
                .put("visa", "")
                .put("data", data)
                .put("deviceInfo", deviceInfo1.getJsonData().put("fingerprints", ""))
                .put("type", "")
                .put("invokeType", "1").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * Keeps the application context, which lives as long as the process, so the collector does not
     * hold on to whatever context was passed in.
     */
    public DataCollectManager(Context context) {
        this.kPlatformKey = "android";
        this.kOperationSystemKey = "android";
        this.kOperationSystemVersionKey = Build.VERSION.RELEASE;
        this.kDeviceModelKey = Build.MANUFACTURER+"_"+Build.BRAND+"_"+Build.MODEL;

        this.mAppContext = context.getApplicationContext();

        this.getMacAddress();
    }

    private String getAppId() {
        return this.mAppContext == null?"":this.mAppContext.getPackageName();
    }

    /**
     * Reads the app's display label through PackageManager. A missing manager, package info or
     * applicationInfo yields "", and NameNotFoundException is printed and also yields "".
     */
    private String getAppName() {
        if (this.mAppContext == null) {
            return "";
        } else {
            Object result = "";
            PackageManager packageManager = this.mAppContext.getPackageManager();

            try {
                if (packageManager == null) {
                    result = "";
                } else {
                    PackageInfo packageInfo = packageManager.getPackageInfo(this.mAppContext.getPackageName(), 0);
                    if (packageInfo == null) {
                        result = "";
                    } else {
                        result = packageInfo.applicationInfo == null ? "":packageInfo.applicationInfo.loadLabel(this.mAppContext.getPackageManager()).toString();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return ((String)result);
        }
    }

    /**
     * Returns the integer versionCode as text, for example 42 gives "42", not the versionName;
     * failures yield "" in the same way as getAppName.
     */
    private String getClientVersion() {
        if (this.mAppContext == null) {
            return "";
        } else {
            Object result = "";
            PackageManager packageManager = this.mAppContext.getPackageManager();

            try {
                if (packageManager == null) {
                    result = "";
                } else {
                    PackageInfo packageInfo = packageManager.getPackageInfo(this.mAppContext.getPackageName(), 0);
                    if (packageInfo == null) {
                        result = "";
                    } else {
                        result = "" + packageInfo.versionCode;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return ((String)result);
        }
    }

    /**
     * Formats the display metrics as width*height in pixels, for example 1080 and 2340 give
     * "1080*2340"; any missing piece gives "".
     */
    private String getResolution() {
        if (this.mAppContext == null) {
            return "";
        } else {
            if (this.mAppContext.getResources() != null) {
                DisplayMetrics dm = this.mAppContext.getResources().getDisplayMetrics();
                if (dm == null) {
                    return "";
                } else {
                    int displayWidth = dm.widthPixels;
                    int displayHeight = dm.heightPixels;
                    int densityDpi = dm.densityDpi;
                    return displayWidth + "*" + displayHeight;
                }
            } else {
                return "";
            }
        }
    }

    /**
     * Density as text, for example 440 gives "440"; "" when context, resources or metrics are
     * missing.
     */
    private String getDensityDpi() {
        if (this.mAppContext == null) {
            return "";
        } else {
            if (this.mAppContext.getResources() != null) {
                DisplayMetrics dm = this.mAppContext.getResources().getDisplayMetrics();
                return dm == null?"":"" + dm.densityDpi;
            } else {
                return "";
            }
        }
    }

    /**
     * Classifies the active connection: "wifi" for Wi-Fi and a generation label for mobile. It
     * returns "" when there is no context, no ConnectivityManager, no active or connected network,
     * or a connected type other than Wi-Fi or mobile.
     */
    private String getNetworkType() {
        Object result = "";
        if (this.mAppContext == null) {
            return (String)result;
        } else if ((ConnectivityManager)this.mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE) == null) {
            return (String)result;
        } else {
            NetworkInfo info = ((ConnectivityManager)this.mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = "wifi";
                } else {
                    if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                        return (String)result;
                    }

                    // Starts from the radio's subtype name, so unlisted subtypes still report
                    // something readable; the switch below replaces it where the subtype number is
                    // known.
                    result = info.getSubtypeName();
                    switch(info.getSubtype()) {
                        // Subtype 13 sets "4G" and falls through into the default check, which
                        // leaves it unchanged because "4G" matches none of the three names there.
                        case 13:
                            result = "4G";
                        case 0:
                        default:
                            // For subtype 0 and unlisted numbers the name is kept, unless it is
                            // TD-SCDMA, WCDMA or CDMA2000 in any case, which become "3G".
                            if (((String)result).equalsIgnoreCase("TD-SCDMA") || ((String)result).equalsIgnoreCase("WCDMA") || ((String)result).equalsIgnoreCase("CDMA2000")) {
                                result = "3G";
                            }
                            break;
                        // Subtypes 1, 2, 4, 7 and 11 report "2G"; 3, 5, 6, 8, 9, 10, 12, 14 and 15
                        // report "3G".
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            result = "2G";
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            result = "3G";
                    }

                    return (String)result;
                }
            } else {
                result = "";
            }

            return (String)result;
        }
    }

    /**
     * Walks the interfaces and their addresses in enumeration order and returns the first IPv4
     * address that is not loopback; IPv6 addresses are skipped. Returns "" when none is found, and
     * a SocketException prints "error" to stderr and also yields "".
     */
    private String getLocalIPAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();

            while(en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();

                while(enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            String ex = "error";
            System.err.print(ex);
        }

        return "";
    }

    /**
     * Tries sources in order until one gives a usable value: the Wi-Fi connection info, then wlan0
     * to wlan2, then eth0 to eth2, then the first interface in the list. Empty results and
     * 02:00:00:00:00:00 count as unusable and move on to the next source. A non-null result has
     * colons replaced by dashes, so AA:BB:CC:DD:EE:FF becomes AA-BB-CC-DD-EE-FF, which DeviceID
     * strips back.
     */
    private String getMacAddress() {
        String strMac;
        if (this.mAppContext == null) {
            strMac = "";
        } else {
            // null means nothing found yet, so the checks below go on to the interface scan.
            strMac = null;

            try {
                WifiManager wifiManager = (WifiManager)this.mAppContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    strMac = info != null?info.getMacAddress():null;
                }
            } catch (Exception e) {
                // Failures from the Wi-Fi service are ignored; the interface scan below still
                // runs.
                ;
            }

            if (TextUtils.isEmpty(strMac) || strMac.equals("02:00:00:00:00:00")) {
                // Stops at the first named interface that gives a non-empty value; a
                // 02:00:00:00:00:00 found here is still tested and replaced by the next block.
                for(int i = 0; i < 3; ++i) {
                    strMac = this.getMACAddress("wlan" + i);
                    if (!TextUtils.isEmpty(strMac)) {
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(strMac) || strMac.equals("02:00:00:00:00:00")) {
                for(int i = 0; i < 3; ++i) {
                    strMac = this.getMACAddress("eth" + i);
                    if (!TextUtils.isEmpty(strMac)) {
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(strMac) || strMac.equals("02:00:00:00:00:00")) {
                // A null name matches the first interface of any name, so this last resort can
                // return the address of any interface, or "".
                strMac = this.getMACAddress((String)null);
            }

            if (strMac != null) {
                strMac = strMac.replace(":", "-");
            }
        }

        return strMac;
    }

    @SuppressLint({"NewApi"})
    private String getMACAddress(String interfaceName) {
        try {
            int i;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                return null;
            }
            List interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator iterator = interfaces.iterator();

            while(true) {
                NetworkInterface intf;
                // Skips interfaces until a name matches; running out of interfaces returns "".
                do {
                    if(!iterator.hasNext()) {
                        return "";
                    }
                    intf = (NetworkInterface)iterator.next();
                } while(interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName));
                byte[] mac = intf.getHardwareAddress();
                if(mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();

                for(i = 0; i < mac.length; ++i) {
                    // Each byte becomes two upper-case hex digits plus a colon, so bytes 0x1A and
                    // 0x2B give "1A:2B:"; the trailing colon is removed next.
                    buf.append(String.format("%02X:", new Object[]{Byte.valueOf(mac[i])}));
                }

                if(buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                return buf.toString();
            }
        } catch (Exception e) {
            ;
        }

        return "";
    }

    /**
     * A new random UUID on every call, so this field differs between collections.
     */
    private String getRandomUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid == null?"":uuid.toString();
    }

    /**
     * Concatenates the telephony device id and Build.SERIAL, and falls back to the Android ID only
     * when both are null or empty. For example, device id "" and serial "XYZ" give "XYZ", and both
     * empty give the Android ID, or "" if that is null.
     */
    private String getFCUUID() {
        if (this.mAppContext == null) {
            return "";
        } else {
            TelephonyManager tm = (TelephonyManager)this.mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = "";
            if (tm != null) {
                tmDevice = "";

                try {
                    // Any exception, such as a SecurityException when phone-state permission is
                    // missing, is swallowed and leaves "".
                    tmDevice = tm.getDeviceId();
                } catch (Exception e) {
                    ;
                }
            }

            String androidId = Settings.Secure.getString(this.mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serial = Build.SERIAL;
            if (tmDevice == null) {
                tmDevice = "";
            }

            if (serial == null) {
                serial = "";
            }

            if (androidId == null) {
                androidId = "";
            }

            String deviceId = androidId;
            if (!TextUtils.isEmpty(serial) || !TextUtils.isEmpty(tmDevice)) {
                deviceId = tmDevice + serial;
            }

            return deviceId;
        }
    }

    /**
     * The default zone's ID, for example "Europe/Berlin", rather than an offset.
     */
    private String getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getID();
    }

    /**
     * Only the language part of the configuration locale, so en_US gives "en".
     */
    private String getLanguage() {
        if (this.mAppContext == null) {
            return "";
        } else if (this.mAppContext.getResources() != null && this.mAppContext.getResources().getConfiguration() != null) {
            Configuration cfg = this.mAppContext.getResources().getConfiguration();
            Locale locale = cfg.locale;
            return locale == null?"":locale.getLanguage();
        } else {
            return "";
        }
    }

    /**
     * A constant, not read from the device.
     */
    private String getSDKVersion() {
        return "1.0";
    }

    /**
     * Returns the telephony device id. When it is null or empty, or the call throws, it returns
     * fifteen zeros, which DeviceID treats as the default IMEI and marks "B". Returns "" only when
     * there is no context or TelephonyManager.
     */
    private String getImei() {
        if (this.mAppContext == null) {
            return "";
        } else {
            TelephonyManager tm = (TelephonyManager)this.mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm == null) {
                return "";
            } else {
                String imei = "";

                try {
                    imei = tm.getDeviceId();
                } catch (Exception e) {
                    ;
                }

                if(imei == null || imei.length() < 1) {
                    imei = "000000000000000";
                }

                return imei;
            }
        }
    }

    /**
     * Unlike getImei there is no placeholder here: the subscriber id is returned as the platform
     * gives it, and "" is kept only if the call throws.
     */
    private String getImsi() {
        if (this.mAppContext == null) {
            return "";
        } else {
            TelephonyManager tm = (TelephonyManager)this.mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
            if(tm == null) {
                return "";
            } else {
                String imsi = "";

                try {
                    imsi = tm.getSubscriberId();
                } catch (Exception e) {
                    ;
                }

                return imsi;
            }
        }
    }

    /**
     * Reports Build.CPU_ABI under the os field.
     */
    private String getOs() {
        return Build.CPU_ABI;
    }

    /**
     * "true" or "false" from RootDetect; any Throwable leaves "unknown", which DeviceID encodes as
     * "U".
     */
    private String isRoot() {
        String result = "unknown";

        try {
            result = RootDetect.isRootSystem()?"true":"false";
        } catch (Throwable e) {
            ;
        }

        return result;
    }

    /**
     * A score from VirtualMachineDetect, with 99 kept if the check throws. DeviceID maps values
     * above 10 to "U", 9 or 10 to "T", and 8 or below to "F".
     */
    private int isVM() {
        int isVM = 99;

        try {
            isVM = VirtualMachineDetect.INSTANT.check(this.mAppContext);
        } catch (Throwable e) {
            ;
        }

        return isVM;
    }

    /**
     * Falls back to sixteen zeros when the setting is null, empty or unreadable; DeviceID treats
     * exactly that value as the default Android ID and marks it "B".
     */
    private String getAndroidId() {
        String androidId = null;

        try {
            androidId = Settings.Secure.getString(this.mAppContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.length() < 1) {
                androidId = "0000000000000000";
            }
        } catch (Throwable e) {
            androidId = "0000000000000000";
        }

        return androidId;
    }

    private String getSerialNum() {
        String serial = "";

        try {
            // Any Throwable leaves "".
            serial = Build.SERIAL;
        } catch (Throwable e) {
            ;
        }

        return serial;
    }

    /**
     * Serializes the JSONObject from the CPU collector. It returns "" if the collector gives null
     * or throws anything, so a failure here cannot abort initData; the getters below follow the
     * same pattern.
     */
    private String getCPUInfo() {
        String cpuInfoStr = "";

        try {
            JSONObject info = CPUGetSer.INSTANCE.getInfo();
            if (info != null) {
                cpuInfoStr = info.toString();
            }
        } catch (Throwable e) {
            ;
        }

        return cpuInfoStr;
    }

    private String getWIFIInfo() {
        String cpuInfoStr = "";

        try {
            // This collector and the location and cell ones below receive the application context.
            JSONObject info = WIFIGetSer.INSTANCE.getInfo(this.mAppContext);
            if (info != null) {
                cpuInfoStr = info.toString();
            }
        } catch (Throwable e) {
            ;
        }

        return cpuInfoStr;
    }

    private String getOtherhardwareInfo() {
        String cpuInfoStr = "";

        try {
            JSONObject info = OtherHardwareGetSer.INSTANCE.getInfo();
            if (info != null) {
                cpuInfoStr = info.toString();
            }
        } catch (Throwable e) {
            ;
        }

        return cpuInfoStr;
    }

    private String getLoacationInfo() {
        String cpuInfoStr = "";

        try {
            JSONObject info = LocationGetSer.INSTANCE.getInfo(this.mAppContext);
            if (info != null) {
                cpuInfoStr = info.toString();
            }
        } catch (Throwable e) {
            ;
        }

        return cpuInfoStr;
    }

    private String getCellInfo() {
        String cpuInfoStr = "";

        try {
            JSONObject info = CellGetSer.INSTANCE.getInfo(this.mAppContext);
            if (info != null) {
                cpuInfoStr = info.toString();
            }
        } catch (Throwable e) {
            ;
        }

        return cpuInfoStr;
    }
}
