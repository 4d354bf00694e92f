/*
 * Keeps one PaymentCodeEntranceInfo in memory and mirrors it as Gson JSON in a private
 * SharedPreferences file, next to plain string entries. Everything depends on
 * AppContext.sAppContext, which PayCodeConfigProvider.start sets; before that, reads give null and
 * writes are dropped.
 */
package com.selroza.paymentcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jd.pay.quanotor.core.AppContext;
import com.selroza.paymentcode.entity.PaymentCodeEntranceInfo;

/**
 * 付款码入口信息及其他小数据的本地缓存，保存在 SharedPreferences 中
 */
public class PaymentCodeCache {

    private static final String PREFS_NAME = "jdpay_payment_code_cache";
    private static final String KEY_ENTRANCE_INFO = "PAY_CODE_ENTRANCE_INFO";

    private static PaymentCodeEntranceInfo entranceInfo;

    public static synchronized PaymentCodeEntranceInfo getEntranceInfo() {
        // The entry is loaded from preferences only while nothing is in memory. A missing,
        // unreadable or unparsable entry leaves null, so the next call tries again.
        if (entranceInfo == null) {
            String json = getCachedString(KEY_ENTRANCE_INFO);
            if (!TextUtils.isEmpty(json)) {
                try {
                    entranceInfo = new Gson().fromJson(json, PaymentCodeEntranceInfo.class);
                } catch (JsonSyntaxException e) {
                    entranceInfo = null;
                }
            }
        }
        return entranceInfo;
    }

    public static synchronized void saveEntranceInfo(PaymentCodeEntranceInfo info) {
        entranceInfo = info;
        // Gson skips null fields, so an entry saved after decode has no seedInfo, and its decoded
        // seed fields come back as they were.
        saveString(KEY_ENTRANCE_INFO, info == null ? null : new Gson().toJson(info));
    }

    public static void clearEntranceInfo() {
        saveEntranceInfo(null);
    }

    public static String getCachedString(String key) {
        SharedPreferences sp = getPreferences();
        return sp == null ? null : sp.getString(key, null);
    }

    /**
     * value为null时删除该项
     */
    public static void saveString(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }
        if (value == null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a following getCachedString already sees the change.
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = AppContext.sAppContext;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
