/*
 * Decodes the "data" member of a successful reply into an AfterServiceBackReasonBean, which
 * callers read with getData after parsing.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.AfterServiceBackReasonBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterServiceBackReasonResponse extends ApiResponse {

    /**
     * Stays null when parse was never called, the reply was not a success, or the data text could
     * not be decoded.
     */
    private AfterServiceBackReasonBean data;

    public AfterServiceBackReasonResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (AfterServiceBackReasonBean) JsonParser.parseJson(new TypeToken<AfterServiceBackReasonBean>() {}, response.get("data").toString());
    }

    public AfterServiceBackReasonBean getData() {
        return data;
    }
}
