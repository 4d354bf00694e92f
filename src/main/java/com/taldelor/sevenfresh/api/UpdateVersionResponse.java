/*
 * Typed reply whose "data" member becomes an UpdateVersionBean once ApiResponse has accepted the
 * reply.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.UpdateVersionBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新
 */
public class UpdateVersionResponse extends ApiResponse {

    private UpdateVersionBean data;

    public UpdateVersionResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // The full reply is passed in, so "data" is read again and its JSON text decoded; errors
        // are printed and leave null.
        data = (UpdateVersionBean) JsonParser.parseJson(new TypeToken<UpdateVersionBean>() {}, response.get("data").toString());
    }

    public UpdateVersionBean getData() {
        return data;
    }
}
