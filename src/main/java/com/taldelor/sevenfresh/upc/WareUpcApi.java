/*
 * Looks up a ware by its UPC code. queryByUpc sends code=upc to 7fresh.ware.upc as a type-1
 * request that does not require login, and delivers the reply to callback. act must be non-null.
 */
package com.taldelor.sevenfresh.upc;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

public class WareUpcApi {

    public static void queryByUpc(BaseActivity act, HttpGroup.ResultCallback callback, String upc) {
        RequestConfig conf = RequestHelper.createRequest(1);
        conf.setFunctionId("7fresh.ware.upc");
        conf.setNeedLogin(false);
        try {
            DnsRecord params = new DnsRecord();
            params.put("code", upc);
            conf.setParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        conf.setCallback(callback);
        act.request(conf).execute2();
    }


}
