/*
 * Receives a single location fix through onLocated, or an error code with its description.
 */
package com.taldelor.sevenfresh.map;

public interface LocationCallback {
    void onLocated(LocationBean bean);

    void onError(int errCode, String desc);
}
