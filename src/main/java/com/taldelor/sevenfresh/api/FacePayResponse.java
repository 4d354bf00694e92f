/*
 * Carries the PayFacePayBean decoded from a successful reply's "data" member, returned by getData.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.PayFacePayBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷脸
 */
public class FacePayResponse extends ApiResponse {

    /**
     * Null before a successful parse, and after one whose data Gson could not decode.
     */
    private PayFacePayBean data;

    public FacePayResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (PayFacePayBean) JsonParser.parseJson(new TypeToken<PayFacePayBean>() {
        }, response.get("data").toString());
    }

    public PayFacePayBean getData() {
        return data;
    }
}
