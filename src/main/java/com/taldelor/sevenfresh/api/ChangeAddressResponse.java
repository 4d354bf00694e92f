/*
 * Holds the ChangeAddressBean read from the "data" member once ApiResponse has seen code "0" and
 * success true.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请选择更换配送地址的原因类
 */
public class ChangeAddressResponse extends ApiResponse {

    private ChangeAddressBean data;

    public ChangeAddressResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // Converts data back to JSON text so Gson can map it onto ChangeAddressBean; a decode
        // failure leaves null.
        data = (ChangeAddressBean) JsonParser.parseJson(new TypeToken<ChangeAddressBean>() {}, response.get("data").toString());
    }

    public ChangeAddressBean getData() {
        return data;
    }
}
