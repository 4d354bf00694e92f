/*
 * Typed reply whose "data" member is decoded into an OrderStatusListBean once the base class has
 * accepted the reply.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.OrderStatusListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表订单状态
 */
public class OrderStatusListResponse extends ApiResponse {

    private OrderStatusListBean data;

    public OrderStatusListResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // JsonParser turns blank text or a Gson error into null, which is what getData then
        // returns.
        data = (OrderStatusListBean) JsonParser.parseJson(new TypeToken<OrderStatusListBean>() {}, response.get("data").toString());
    }

    public OrderStatusListBean getData() {
        return data;
    }
}
