/*
 * Stores one address as Gson JSON under a single key through ParamBuilder: saveAddress writes or
 * removes it, and getAddress reads it back and parses it.
 */
package com.taldelor.sevenfresh.searchhistory;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.bean.AddressInfoBean;

/**
 * Keeps the delivery address the user last chose, as JSON in the local store, so it survives a
 * restart.
 */
public class AddressCache {

    /**
     * The one store key that both methods use.
     */
    private static final String KEY = "savedAddressInfo";

    /**
     * The saved address, or null when none was saved or the stored text cannot be read.
     */
    public static AddressInfoBean getAddress() {
        String json = ParamBuilder.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Text that does not parse is reported and treated as no address; it stays stored
            // until saveAddress replaces or removes it.
            return new Gson().fromJson(json, AddressInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the saved address; null removes it.
     */
    public static void saveAddress(AddressInfoBean bean) {
        if (bean == null) {
            ParamBuilder.removeParam(KEY);
        } else {
            ParamBuilder.putString(KEY, new Gson().toJson(bean));
        }
    }
}
