/*
 * Queries and applies for new-user welfare. Both calls put the current pin into a DnsRecord params
 * map, attach the callback and execute through the activity's requestWithPtKey. Only the query
 * turns off the login requirement and enables caching.
 */
package com.taldelor.sevenfresh.h.welfare;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

public class WelfareApi {
    /**
     * 查询用户福利
     * @param activity
     * @param callback
     */
    public static void queryWelfare(BaseActivity activity, HttpGroup.ResultCallback callback) {
        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.newUser.queryWelfare");
        config.setNeedLogin(false);
        config.setCacheEnabled(true);
        // If reading the pin or building the params throws, the error is logged and the request
        // still goes out without these params.
        try {
            DnsRecord paramsString = new DnsRecord();
            paramsString.put("pin", LoginHelper.getHelper().getPin());
            config.setParams(paramsString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setCallback(callback);
        activity.requestWithPtKey(config).execute2();
    }

    /**
     * 申请用户福利
     * @param activity
     * @param callback
     */
    public static void applyWelfare(BaseActivity activity, HttpGroup.ResultCallback callback){
        // Keeps createRequest's login and cache settings, unlike queryWelfare, which changes both.
        RequestConfig config = RequestHelper.createRequest(1);
        config.setFunctionId("7fresh.newUser.applyWelfare");
        try {
            DnsRecord paramsString = new DnsRecord();
            paramsString.put("pin", LoginHelper.getHelper().getPin());
            config.setParams(paramsString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        config.setCallback(callback);
        activity.requestWithPtKey(config).execute2();
    }
}
