/*
 * Builds and fires home-screen network requests, where each static method fills a new
 * RequestConfig with a function id or URL, a request type and the caller's callback, then executes
 * it. loadIndex and checkNewUser send through the activity's requestWithPtKey before execute2.
 * getDefaultSearchKeyword wraps its config in a new HttpGroup directly, so it needs no activity.
 * The methods return nothing, and results arrive only through the supplied ResultCallback.
 */
package com.taldelor.sevenfresh.h.index;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.CartParams;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeApi {

    public static void loadIndex(BaseActivity activity, HttpGroup.ResultCallback callback, String areaId, int requestType, String tag) {
        RequestConfig request = new RequestConfig();
        request.setRequestType(requestType);
        request.setCallback(callback);
        // Unlike the other calls, this one addresses the gateway by a full URL with the api name
        // in the query string instead of using setFunctionId.
        request.setUrl(new StringBuffer().append("http://gateway.example/").append("mwp/mobileDispatch?api=").append("7fresh.index.index").toString());
        request.setTag(tag);
        // With a null activity the request is never executed, so this path never invokes the
        // callback.
        if (activity != null) {
            activity.requestWithPtKey(request).execute2();
        }
    }

    public static void checkNewUser(BaseActivity activity, HttpGroup.ResultCallback callback,int method) {
        RequestConfig req = new RequestConfig();
        req.setRequestType(method);
        req.setFunctionId("7fresh.newUser.isNewUser");
        req.setCallback(callback);
        activity.requestWithPtKey(req).execute2();
    }

    public static void getDefaultSearchKeyword(HttpGroup.ResultCallback callback){
        RequestConfig request = RequestHelper.createRequest(0);
        request.setFunctionId("7fresh.search.defaultKeyWord");
        request.setCallback(callback);

        JSONObject params = new JSONObject();
        // The store id is read from CartParams at call time, so the keyword query follows whatever
        // store value the cart holds then.
        String storeId = CartParams.getStoreId();
        try {
            params.put("storeId", storeId);
            request.setParams(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setNeedLogin(false);
        request.setCallback(callback);
        // The timeout is 1 * 1000, which is 1000.
        request.setTimeout(1 * 1000);
        new HttpGroup(request).execute2();
    }
}
