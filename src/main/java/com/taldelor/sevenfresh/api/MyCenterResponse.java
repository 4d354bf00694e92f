/*
 * Decodes a successful reply's "data" member into a MyCenterBean and keeps it for getData.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.MyCenterBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyCenterResponse extends ApiResponse {

    /**
     * Only set when ApiResponse saw code "0" and success true; otherwise it keeps its null
     * default.
     */
    private MyCenterBean data;

    public MyCenterResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (MyCenterBean) JsonParser.parseJson(new TypeToken<MyCenterBean>() {}, response.get("data").toString());
    }

    public MyCenterBean getData() {
        return data;
    }

}
