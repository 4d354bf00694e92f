/*
 * Decodes a successful reply's "data" member into a StarSignBean and exposes it through getData.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.StarSignBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class StarSignResponse extends ApiResponse {

    /**
     * Null until ApiResponse sees code "0" with success true, and null again if Gson fails.
     */
    private StarSignBean data;

    public StarSignResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (StarSignBean) JsonParser.parseJson(new TypeToken<StarSignBean>() {}, response.get("data").toString());
    }

    public StarSignBean getData() {
        return data;
    }
}
