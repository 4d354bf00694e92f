/*
 * Holds the LogictisBean decoded from a successful reply's "data" member.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.LogictisBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsResponse extends ApiResponse {

    private LogictisBean data;

    public LogisticsResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // JsonParser returns null for blank text or a decode error, and that null becomes the
        // stored value here.
        data = (LogictisBean) JsonParser.parseJson(new TypeToken<LogictisBean>() {}, response.get("data").toString());
    }

    public LogictisBean getData() {
        return data;
    }
}
