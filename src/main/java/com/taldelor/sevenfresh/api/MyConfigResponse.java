/*
 * Typed reply whose "data" member is decoded into a MyConfigBean after the base class accepts it.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.MyConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的配置
 */
public class MyConfigResponse extends ApiResponse {

    private MyConfigBean data;

    public MyConfigResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // The whole reply arrives here, so "data" is read again and its JSON text passed to Gson.
        data = (MyConfigBean) JsonParser.parseJson(new TypeToken<MyConfigBean>() {}, response.get("data").toString());
    }

    public MyConfigBean getData() {
        return data;
    }
}
