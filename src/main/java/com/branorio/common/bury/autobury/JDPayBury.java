/*
 * Builds and sends event reports. onEvent takes a BuryRequestParam of device and user details with
 * a time stamp, adds the event id and label, and passes it as JSON to BuryRequestManage.
 * BuryRequestManage stores the report if it is not accepted. The first valid event of a process
 * also asks BuryDataStore to resend stored reports. State shared across calls is static: the
 * cached installation uuid, the user identifier, and whether the resend has started.
 */
package com.branorio.common.bury.autobury;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.branorio.common.bury.commonutil.BuryDataStore;
import com.branorio.common.bury.commonutil.JDCommonDeviceUtil;
import com.branorio.common.bury.net.request.BuryRequestManage;
import com.branorio.common.bury.request.BuryRequestParam;
import com.google.gson.Gson;
import com.talrinor.maframe.are.RunningEnvironment;

import java.util.UUID;

/**
 * Event reporting of the payment screens. Needs RunningEnvironment.init; before that, events are
 * dropped.
 */
public class JDPayBury {

    private static final String PREFS = "jdpay_bury";
    private static final String KEY_UUID = "uuid";

    /**
     * Cached by the first getUuid call, so preferences are read at most once per process.
     */
    private static String sUuid;
    private static String sUserIdIdentifer = "";
    /**
     * Set on the first valid event, before the resend starts, so later events skip it. It is never
     * reset.
     */
    private static boolean sSupplemented = false;

    /**
     * Reports eventId now; the first event of the process also resends the reports stored
     * earlier.
     */
    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    /** Reports eventId with the label it concerns. */
    public static void onEvent(String eventId, String label) {
        Context context = RunningEnvironment.sAppContext;
        // A null or empty eventId is dropped before anything else, so it does not start the resend
        // either.
        if (context == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (!sSupplemented) {
            sSupplemented = true;
            // The resend starts before the new event is sent.
            new BuryDataStore().supplementBuryData(context);
        }
        BuryRequestParam param = getBuryRequestParam();
        // getBuryRequestParam checks the context on its own and may give null, so the result is
        // checked.
        if (param == null) {
            return;
        }
        param.getBuryEventParam().setEventId(eventId);
        param.getBuryEventParam().setLabel(label);
        // A null stored list marks this as a new report, so BuryRequestManage saves it only if the
        // reply is not an acceptance.
        new BuryRequestManage().sendBuryRequest(context, new Gson().toJson(param), null);
    }

    /**
     * A report of the current device and user with the current time and no event; null before
     * RunningEnvironment.init.
     */
    public static BuryRequestParam getBuryRequestParam() {
        Context context = RunningEnvironment.sAppContext;
        if (context == null) {
            return null;
        }
        BuryRequestParam param = new BuryRequestParam();
        BuryRequestParam.DeviceParam device = param.getBuryDeviceParam();
        device.uuid = getUuid();
        // The identifier is read when the report is built, so a later initUserIdIdentifer call
        // affects only later reports.
        device.userIdIdentifier = sUserIdIdentifer;
        device.osVersion = JDCommonDeviceUtil.getOsVersion();
        device.packageName = JDCommonDeviceUtil.getAppPackageName(context);
        // The version lookup uses the package name read on the line before, so these two lines
        // must stay in this order.
        device.appVersion = JDCommonDeviceUtil.getClientVersionName(context, device.packageName);
        device.deviceId = JDCommonDeviceUtil.getDeviceId(context);
        device.imsi = JDCommonDeviceUtil.getIMSI(context);
        device.operator = JDCommonDeviceUtil.getOperator(context);
        device.netType = JDCommonDeviceUtil.getNetType(context);
        device.ip = JDCommonDeviceUtil.getLocalIpAddress();
        device.mac = JDCommonDeviceUtil.getLocalMacAddress(context);
        device.coordinate = JDCommonDeviceUtil.LocationCoordinate(context);
        // The value is epoch milliseconds as a decimal string; for example, 1500 ms after the
        // epoch gives "1500".
        param.getBuryEventParam().setCreateTime(String.valueOf(System.currentTimeMillis()));
        return param;
    }

    /**
     * Random id of this installation, kept in shared preferences once the app context is known.
     */
    public static synchronized String getUuid() {
        // The method is synchronized, so threads calling at once share one uuid and only one is
        // generated.
        if (sUuid != null) {
            return sUuid;
        }
        Context context = RunningEnvironment.sAppContext;
        // Without a context there are no preferences. A fresh uuid is then cached in memory only
        // and, because of that cache, is never saved during this process.
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs == null ? null : prefs.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            if (prefs != null) {
                // apply writes in the background; the in-memory cache means this process never
                // waits for it.
                prefs.edit().putString(KEY_UUID, uuid).apply();
            }
        }
        sUuid = uuid;
        return uuid;
    }

    /**
     * Sets the business id of the logged-in user that later reports carry.
     */
    public static void initUserIdIdentifer(String userIdIdentifer) {
        // Null becomes "", so later reports always carry a string here.
        sUserIdIdentifer = userIdIdentifer == null ? "" : userIdIdentifer;
    }
}
