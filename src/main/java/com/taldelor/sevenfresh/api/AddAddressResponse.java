/*
 * Turns the "data" member of a successful reply into an AddAddressBean that getData hands back.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.AddAddressBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *新增地址
 */
public class AddAddressResponse extends ApiResponse {

    /**
     * Null until ApiResponse sees code "0" and success true, or if Gson fails.
     */
    private AddAddressBean data;

    public AddAddressResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (AddAddressBean) JsonParser.parseJson(new TypeToken<AddAddressBean>() {}, response.get("data").toString());
    }

    public AddAddressBean getData() {
        return data;
    }
}
