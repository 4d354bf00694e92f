/*
 * Keeps the OrderComment decoded from the "data" member of a reply that ApiResponse has accepted.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.OrderComment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询是有有订单待评价
 */
public class OrderCommentResponse extends ApiResponse {

    private OrderComment data;

    public OrderCommentResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // A blank data text or a Gson failure leaves data null rather than throwing.
        data = (OrderComment) JsonParser.parseJson(new TypeToken<OrderComment>() {}, response.get("data").toString());
    }

    public OrderComment getData() {
        return data;
    }
}
