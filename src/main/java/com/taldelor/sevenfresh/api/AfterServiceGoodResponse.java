/*
 * Typed reply carrying an AfterServiceGoodBean, filled from the "data" member once the shared
 * ApiResponse checks pass.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.AfterServiceGoodBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterServiceGoodResponse extends ApiResponse {

    private AfterServiceGoodBean data;

    public AfterServiceGoodResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // The anonymous TypeToken subclass captures AfterServiceGoodBean as the target type Gson
        // decodes into.
        data = (AfterServiceGoodBean) JsonParser.parseJson(new TypeToken<AfterServiceGoodBean>() {
        }, response.get("data").toString());
    }

    public AfterServiceGoodBean getData() {
        return data;
    }
}
