/*
 * Checks the JSON that DataCollectManager.initData builds from a fixed device, and the deviceId
 * derived from it. Before each test, setUpDevice grants the phone-state permission and puts an
 * Android id, IMEI, IMSI and wifi MAC into the Robolectric shadows, so the values read back can be
 * compared with known strings. One test covers stability: deviceId stays equal across two
 * collections while uuid changes, and deviceId changes once the Android id does. The other checks
 * each collected field and the payload getFinalInfo wraps around caller data.
 */
package com.fenrelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import info_get.DataCollectManager;
import info_get.DeviceID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device data DataCollectManager gathers for the face check, and DeviceID made from it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {
    private Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        // IMEI and IMSI are read through TelephonyManager, which requires this permission; the
        // imei and imsi asserts rely on it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9a1b2c3d4e5f6071");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The MAC is set with colons. The collected mac field shows it with dashes, and the
        // decoded device id shows it upper-cased with no separators.
        shadowOf(wifi).setMacAddress("a4:5e:60:c2:11:9f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @Test
    public void deviceIdIsTheSameTwiceForOneDevice() throws Exception {
        JSONObject first = DataCollectManager.initData(app).getJsonData();
        JSONObject second = DataCollectManager.initData(app).getJsonData();
        assertEquals(first.getString("deviceId"), second.getString("deviceId"));
        // uuid differs between two collections, so it is made fresh per call, while deviceId is
        // derived from device values.
        assertNotEquals(first.getString("uuid"), second.getString("uuid"));
        // deviceId is Base64 text. Decoded, it begins with the upper-cased Android id, IMEI, MAC
        // and serial joined by dashes; for example a4:5e:60:c2:11:9f appears as A45E60C2119F.
        // startsWith allows more text after the serial.
        String decoded = new String(Base64.decode(first.getString("deviceId"), Base64.DEFAULT));
        assertTrue(decoded.startsWith("9A1B2C3D4E5F6071-356938035643809-A45E60C2119F-" + Build.SERIAL.toUpperCase()));

        // Changing just the Android id must change deviceId, which shows the Android id is one of
        // its inputs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f1e2d3c4b5a6978");
        assertNotEquals(first.getString("deviceId"), DataCollectManager.initData(app).getJsonData().getString("deviceId"));
    }

    @Test
    public void collectsTheDeviceDataAsTheCodeBuildsIt() throws Exception {
        JSONObject data = DataCollectManager.initData(app).getJsonData();
        assertEquals(app.getPackageName(), data.getString("appId"));
        assertEquals("7FRESH", data.getString("appName"));
        assertEquals("1", data.getString("appVersion"));
        assertEquals("android", data.getString("platform"));
        assertEquals(Build.VERSION.RELEASE, data.getString("osVersion"));
        // deviceType joins manufacturer, brand and model with underscores; resolution is
        // width*height from the display metrics.
        assertEquals(Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL, data.getString("deviceType"));
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, data.getString("resolution"));
        assertEquals("9a1b2c3d4e5f6071", data.getString("androidId"));
        assertEquals("356938035643809", data.getString("imei"));
        assertEquals("460001234567890", data.getString("imsi"));
        // The MAC comes back lower case with dashes: a4:5e:60:c2:11:9f becomes a4-5e-60-c2-11-9f.
        assertEquals("a4-5e-60-c2-11-9f", data.getString("mac"));
        // fcuuid is the IMEI followed directly by the serial, with no separator.
        assertEquals("356938035643809" + Build.SERIAL, data.getString("fcuuid"));
        // cpuInfo and otherHardwareInfo are JSON held as strings inside the data, so each is
        // parsed again before reading a field.
        assertEquals(Runtime.getRuntime().availableProcessors(), new JSONObject(data.getString("cpuInfo")).getInt("cores"));
        assertEquals(Build.MODEL, new JSONObject(data.getString("otherHardwareInfo")).getString("model"));
        // Recomputing through DeviceID.caculateDeviceid with the same inputs, including the
        // collected root and virtual-machine flags, must give the collected deviceId.
        // isVirtualMachine is stored as text and parsed to int for the call.
        assertEquals(DeviceID.caculateDeviceid("9a1b2c3d4e5f6071", "a4-5e-60-c2-11-9f", "356938035643809",
                Build.SERIAL, data.getString("isRoot"), Integer.parseInt(data.getString("isVirtualMachine"))),
                data.getString("deviceId"));

        // getFinalInfo returns a JSON string that wraps the caller's data with invokeType 1. Its
        // deviceInfo block holds the same deviceId and an empty fingerprints field.
        JSONObject finalInfo = new JSONObject(DataCollectManager.getFinalInfo(app, "face-data"));
        assertEquals("face-data", finalInfo.getString("data"));
        assertEquals("1", finalInfo.getString("invokeType"));
        assertEquals("", finalInfo.getJSONObject("deviceInfo").getString("fingerprints"));
        assertEquals(data.getString("deviceId"), finalInfo.getJSONObject("deviceInfo").getString("deviceId"));
    }
}
