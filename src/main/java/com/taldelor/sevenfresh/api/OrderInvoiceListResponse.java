/*
 * Holds the OrderInvoiceListBean that Gson builds from a successful reply's "data" member.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.OrderInvoiceListBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInvoiceListResponse extends ApiResponse {

    private OrderInvoiceListBean data;

    public OrderInvoiceListResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // The anonymous TypeToken subclass tells Gson the target type; a decode error is printed
        // and null stored.
        data = (OrderInvoiceListBean) JsonParser.parseJson(new TypeToken<OrderInvoiceListBean>() {}, response.get("data").toString());
    }

    public OrderInvoiceListBean getData() {
        return data;
    }
}
