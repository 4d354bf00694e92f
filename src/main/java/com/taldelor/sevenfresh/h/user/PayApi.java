/*
 * Groups the pay-signing requests. Every method sends the current pin from LoginHelper as user_pin
 * together with a pay_channel number. Each also turns off the login requirement and executes
 * through the activity's requestWithPtKey. The two status queries let the caller choose the
 * request type and tag, while the open and cancel actions fix the type at 1.
 */
package com.taldelor.sevenfresh.h.user;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi {


    public static void searchUserSignStatus(BaseActivity activity, HttpGroup.ResultCallback callback, String tag, int requestMethod) {
        RequestConfig req = RequestHelper.createRequest(requestMethod);
        req.setFunctionId("7fresh.pay.searchUserSignStatus");
        req.setCallback(callback);
        req.setTag(tag);
        req.setNeedLogin(false);
        // Only the sign-status query enables caching; searchIsOpen sends the same params without
        // it.
        req.setCacheEnabled(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // The pin is read at call time, so the payload carries whatever getPin returns at that
            // moment.
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
            jsonObject.put("pay_channel", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setParams(jsonObject);
        activity.requestWithPtKey(req).execute2();
    }

    public static void searchIsOpen(BaseActivity activity, HttpGroup.ResultCallback callback, String tag, int requestMethod) {
        RequestConfig req = RequestHelper.createRequest(requestMethod);
        // The payload is identical to searchUserSignStatus, and only the function id and caching
        // differ.
        req.setFunctionId("7fresh.pay.searchIsOpen");
        req.setCallback(callback);
        req.setTag(tag);
        req.setNeedLogin(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
            jsonObject.put("pay_channel", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setParams(jsonObject);
        activity.requestWithPtKey(req).execute2();
    }


    public static void applyForOpen(BaseActivity activity, HttpGroup.ResultCallback callback) {
        RequestConfig req = RequestHelper.createRequest(1);
        req.setFunctionId("7fresh.pay.applyForOpen");
        req.setCallback(callback);
        req.setNeedLogin(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
            jsonObject.put("pay_channel", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setParams(jsonObject);
        activity.requestWithPtKey(req).execute2();
    }

    //取消开通
    public static void cancelOpened(BaseActivity activity, HttpGroup.ResultCallback callback) {
        // Mirrors applyForOpen except for the function id.
        RequestConfig req = RequestHelper.createRequest(1);
        req.setFunctionId("7fresh.pay.cancelOpened");
        req.setCallback(callback);
        req.setNeedLogin(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
            jsonObject.put("pay_channel", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setParams(jsonObject);
        activity.requestWithPtKey(req).execute2();
    }


    //京东渠道取消开通
    public static void jdCancelOpened(BaseActivity activity, HttpGroup.ResultCallback callback) {
        // Sends pay_channel 5 where every other call in this file sends 3, which is the only
        // payload difference from cancelOpened apart from the function id.
        RequestConfig req = RequestHelper.createRequest(1);
        req.setFunctionId("7fresh.pay.jdCancelOpened");
        req.setCallback(callback);
        req.setNeedLogin(false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pin", LoginHelper.getHelper().getPin());
            jsonObject.put("pay_channel", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.setParams(jsonObject);
        activity.requestWithPtKey(req).execute2();
    }
}
