/*
 * Decodes the "data" member of a successful reply into an OrderDetailBean for getData.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.OrderDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详细信息
 */
public class OrderDetailResponse extends ApiResponse {

    /**
     * Null until parseData runs, which needs top-level code "0" and success true inside data; a
     * decode failure also leaves it null.
     */
    private OrderDetailBean data;

    public OrderDetailResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (OrderDetailBean) JsonParser.parseJson(new TypeToken<OrderDetailBean>() {}, response.get("data").toString());
    }

    public OrderDetailBean getData() {
        return data;
    }
}
