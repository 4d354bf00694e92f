/*
 * Sends two bike requests through the caller's activity, each with the loading indicator hidden.
 * One is a confirmation carrying cart and command numbers; the other is a buy-status query with no
 * parameters.
 */
package com.taldelor.sevenfresh.request.bike;

import com.jd.http.group.CartParams;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

public class BikeRequests {
    public static void getConfirm(BaseActivity ac, HttpGroup.ResultCallback resultCallback, String cartNo, String cmdNo) {

        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.bike.getConfirm");//设置当前的请求的functionId
        config.setShowLoading(false);
        try {
            DnsRecord record = new DnsRecord();
            record.put("cartNo", cartNo);
            // The store number is read from CartParams at call time rather than passed in by the
            // caller.
            record.put("storeNo", CartParams.getStoreId());
            record.put("cmdNo", cmdNo);
            config.setParams(record);
        } catch (Exception e) {
            // If filling the record throws, the error is printed and the confirmation is still
            // sent, possibly without parameters.
            e.printStackTrace();
        }
        config.setCallback(resultCallback);

        ac.request(config).execute2();
    }

    public static void getBuyStatus(BaseActivity ac, HttpGroup.ResultCallback resultCallback) {

        RequestConfig config = RequestHelper.createRequest(0);
        config.setFunctionId("7fresh.bike.buyStatus");//设置当前的请求的functionId
        config.setShowLoading(false);
        config.setCallback(resultCallback);

        ac.request(config).execute2();
    }
}
