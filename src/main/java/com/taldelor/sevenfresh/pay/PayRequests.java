/*
 * Sends payment and order-share calls. Each method takes a RequestConfig from
 * RequestHelper.createRequest(1), sets a function id and callback, and executes it through the
 * activity. Four of them send the same body, built by buildPayParams from the bean's PayOrderInfo,
 * while shareOrderText sends only the order id. initPay and queryPayResult turn loading off, while
 * pay and payAgain keep whatever setting createRequest gives.
 */
package com.taldelor.sevenfresh.pay;

import android.text.TextUtils;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.PayStatusBean;
import com.taldelor.sevenfresh.request.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequests {
    public static void initPay(BaseActivity activity,PayStatusBean payStatusBean, HttpGroup.ResultCallback callback) {
        RequestConfig requestConfig = RequestHelper.createRequest(1);
        requestConfig.setFunctionId("7fresh.pay.init");
        requestConfig.setCallback(callback);
        // Loading is turned off for this call, unlike pay.
        requestConfig.setShowLoading(false);
        requestConfig.setParams(buildPayParams(payStatusBean));
        activity.request(requestConfig).execute2();
    }

    public static void pay(BaseActivity activity, PayStatusBean payStatusBean, HttpGroup.ResultCallback callback) {
        RequestConfig requestConfig = RequestHelper.createRequest(1);
        requestConfig.setFunctionId("7fresh.pay.pay");
        requestConfig.setCallback(callback);
        requestConfig.setParams(buildPayParams(payStatusBean));
        activity.request(requestConfig).execute2();
    }

    /**
     * Sends the same function id and body as pay.
     */
    public static void payAgain(BaseActivity activity, PayStatusBean payStatusBean, HttpGroup.ResultCallback callback) {
        RequestConfig requestConfig = RequestHelper.createRequest(1);
        requestConfig.setFunctionId("7fresh.pay.pay");
        requestConfig.setCallback(callback);
        requestConfig.setParams(buildPayParams(payStatusBean));
        activity.request(requestConfig).execute2();
    }

    public static void queryPayResult(BaseActivity activity, PayStatusBean payStatusBean, HttpGroup.ResultCallback callback) {
        RequestConfig requestConfig = RequestHelper.createRequest(1);
        requestConfig.setFunctionId("7fresh.pay.queryPayResult");
        requestConfig.setCallback(callback);
        requestConfig.setParams(buildPayParams(payStatusBean));
        requestConfig.setShowLoading(false);
        activity.request(requestConfig).execute2();
    }


    public static void shareOrderText(BaseActivity activity, PayStatusBean payStatusBean, HttpGroup.ResultCallback callback) {
        RequestConfig requestConfig = RequestHelper.createRequest(1);
        requestConfig.setFunctionId("7fresh.orderShare.shareText");
        requestConfig.setCallback(callback);
        JSONObject json = new JSONObject();
        // A null bean or null order info throws inside the try and is printed, and the request
        // still goes out with an empty body.
        try {
            json.put("orderId", payStatusBean.getPayOrderInfo().getOrder_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestConfig.setParams(json);
        requestConfig.setShowLoading(false);
        activity.request(requestConfig).execute2();
    }


    /**
     * Flattens PayOrderInfo into the pay body; a null bean or null order info yields an empty
     * object rather than null.
     */
    public static JSONObject buildPayParams(PayStatusBean payStatusBean) {
        JSONObject jsonObject = new JSONObject();
        if (payStatusBean == null || payStatusBean.getPayOrderInfo() == null) {
            return jsonObject;
        }
        try{
            // org.json drops a key when its value is null, so null object fields are simply absent
            // from the body.
            jsonObject.put("success", payStatusBean.getPayOrderInfo().isSuccess());
            jsonObject.put("staff_flag", payStatusBean.getPayOrderInfo().getStaff_flag());
            jsonObject.put("rid", payStatusBean.getPayOrderInfo().getOrderPayEndTime());
            jsonObject.put("pay_bal", payStatusBean.getPayOrderInfo().getPay_bal());

            jsonObject.put("orderPayEndTime", payStatusBean.getPayOrderInfo().getOrderPayEndTime());
            jsonObject.put("isSigned", payStatusBean.getPayOrderInfo().isSigned());
            // ps_user_code is sent only for pay_channel 13; for any other channel the key is left
            // out.
            if (payStatusBean.getPayOrderInfo().getPay_channel() == 13) {
                jsonObject.put("ps_user_code", payStatusBean.getPayOrderInfo().getPs_user_code());
            }
            jsonObject.put("user_pin", payStatusBean.getPayOrderInfo().getUser_pin());
            jsonObject.put("order_id", payStatusBean.getPayOrderInfo().getOrder_id());
            jsonObject.put("pay_id", payStatusBean.getPayOrderInfo().getPay_id());
            jsonObject.put("pay_channel", payStatusBean.getPayOrderInfo().getPay_channel());
            // flow_id is added only when non-empty, so an empty or null id leaves the key out.
            if(!TextUtils.isEmpty(payStatusBean.getPayOrderInfo().getFlow_id())){
                jsonObject.put("flow_id",payStatusBean.getPayOrderInfo().getFlow_id());
            }
        }catch (JSONException e) {
            // If a put throws, the keys already added are kept and the partial object is returned.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
