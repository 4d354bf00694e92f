/*
 * Wraps an AddressInfoList decoded from the reply's "data" member and exposes it through getData.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.AddressInfoList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表
 */
public class AddressListResponse extends ApiResponse {

    private AddressInfoList data;

    public AddressListResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // Receives the whole top-level object, so it reads "data" again and hands its JSON text to
        // Gson; a Gson failure yields null.
        data = (AddressInfoList) JsonParser.parseJson(new TypeToken<AddressInfoList>() {}, response.get("data").toString());
    }

    public AddressInfoList getData() {
        return data;
    }
}
