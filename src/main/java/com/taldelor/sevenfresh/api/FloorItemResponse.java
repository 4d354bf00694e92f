/*
 * Decodes the "data" member of a successful reply into a BaseEntityFloorItem that getData returns.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼层
 */
public class FloorItemResponse extends ApiResponse {

    private BaseEntityFloorItem data;

    public FloorItemResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // parseData gets the full reply, so it pulls "data" out again before handing its text to
        // Gson.
        data = (BaseEntityFloorItem) JsonParser.parseJson(new TypeToken<BaseEntityFloorItem>() {}, response.get("data").toString());
    }

    public BaseEntityFloorItem getData() {
        return data;
    }
}
