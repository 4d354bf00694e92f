/*
 * Wraps the user and member requests. The pin-bearing calls send the current pin from LoginHelper
 * as user_pin and run through the activity's requestWithPtKey with the caller's callback, while
 * getMemberPayStatus builds no params. The two getMemberInfo overloads share one body, and the
 * short form passes true for isShowLoading.
 */
package com.taldelor.sevenfresh.h.user;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {


    public static void getMemberInfo(BaseActivity activity, HttpGroup.ResultCallback callback) {
        getMemberInfo(activity, callback, true);
    }


    public static void getMemberInfo(BaseActivity activity, HttpGroup.ResultCallback callback, boolean isShowLoading) {
        RequestConfig href = RequestHelper.createRequest(1);
        href.setFunctionId("7fresh.user.memberinfo");
        href.setCallback(callback);
        href.setShowLoading(isShowLoading);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
            // Member info also carries pay_channel 3, the same value PayApi sends in all of its
            // calls except jdCancelOpened.
            jsonObject.put("pay_channel", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        href.setParams(jsonObject);
        activity.requestWithPtKey(href).execute2();
    }



    public static void login(BaseActivity activity, HttpGroup.ResultCallback callback) {
        // Login uses request type 0 where getMemberInfo and getErCode use 1. It also leaves the
        // loading setting unchanged, unlike its siblings.
        RequestConfig href = RequestHelper.createRequest(0);
        href.setFunctionId("7fresh.user.login");
        href.setCallback(callback);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        href.setParams(jsonObject);
        activity.requestWithPtKey(href).execute2();
    }

    /**
     * 获取用户二维码
     * @param activity
     * @param callback
     */
    public  static void getErCode(BaseActivity activity,HttpGroup.ResultCallback callback){
        RequestConfig href = RequestHelper.createRequest(1);
        href.setFunctionId("7fresh.user.ercode");
        href.setCallback(callback);
        // The loading indicator is turned off for the code fetch regardless of the caller.
        href.setShowLoading(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        href.setParams(jsonObject);
        activity.requestWithPtKey(href).execute2();
    }


    /**
     * 获取会员支付状态
     * @param activity
     * @param callback
     */
    public  static void getMemberPayStatus(BaseActivity activity, HttpGroup.ResultCallback callback,boolean isShowLoading){
        RequestConfig href = RequestHelper.createRequest(1);
        href.setFunctionId("7fresh.pay.getMemberPayStatus");
        href.setCallback(callback);
        // This overrides the type 1 from createRequest, so the pay-status call goes out as type 0.
        href.setRequestType(0);
        href.setShowLoading(isShowLoading);
        // No params object is built for this call, so only the function id and request context are
        // sent.
        activity.requestWithPtKey(href).execute2();
    }
}
