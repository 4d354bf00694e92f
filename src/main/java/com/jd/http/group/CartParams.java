/*
 * Keeps the current store id as a persisted setting under the key "storeId" through ParamBuilder,
 * so it survives restarts and needs ParamBuilder.init to have run first.
 */
package com.jd.http.group;

/**
 * The store the app is shopping in, kept across starts; set when the delivery address is chosen.
 */
public class CartParams {

    /** The current store's id; "" until an address has been chosen. */
    public static String getStoreId() {
        return ParamBuilder.getParam("storeId");
    }

    public static void setStoreId(String storeId) {
        ParamBuilder.putParam("storeId", storeId);
    }
}
