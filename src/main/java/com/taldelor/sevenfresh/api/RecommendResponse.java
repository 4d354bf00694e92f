/*
 * Typed reply carrying a RecommendBean, read from the "data" member after ApiResponse accepts the
 * reply.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.RecommendBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *推荐商品列表
 */
public class RecommendResponse extends ApiResponse {

    private RecommendBean data;

    public RecommendResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // The TypeToken subclass fixes RecommendBean as Gson's target; blank or undecodable text
        // stores null.
        data = (RecommendBean) JsonParser.parseJson(new TypeToken<RecommendBean>() {}, response.get("data").toString());
    }

    public RecommendBean getData() {
        return data;
    }
}
