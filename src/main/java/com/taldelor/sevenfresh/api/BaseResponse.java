/*
 * Decodes a successful reply's "data" member into a BaseBean for getData.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse extends ApiResponse {

    private BaseBean data;

    public BaseResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // Left null if the data text is blank or Gson cannot decode it; the exception is only
        // printed.
        data = (BaseBean) JsonParser.parseJson(new TypeToken<BaseBean>() {}, response.get("data").toString());
    }

    public BaseBean getData() {
        return data;
    }
}
