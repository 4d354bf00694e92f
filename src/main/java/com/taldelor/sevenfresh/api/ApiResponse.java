/*
 * Base for typed server replies. parseShowError reads the top-level "code", and only when it is
 * "0" and a non-null "data" object has success true does it pass the whole reply to the subclass's
 * parseData. msg and success come from inside "data", not from the top level. Every exception,
 * parseData's included, is caught and printed, so a failure shows only as unset fields.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ApiRespone core
 */
public abstract class ApiResponse {
    /**
     * Defaults to false, so a reply whose data lacks "success" never reaches parseData.
     */
    private boolean success;
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;
    private Activity activity;

    public ApiResponse(Activity context) {
        activity = context;
        msg = "服务器忙碌，请稍后重试！";
    }

    private void parseCode(JSONObject jsonObject) throws Exception {
        if (!jsonObject.isNull("code"))
            code = jsonObject.getString("code");
    }

    public void parse(String response) {
        this.parseShowError(response, true);
    }

    public void parseShowError(String response, boolean showToast) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                parseCode(jsonObject);
                if ("0".equals(code) && !jsonObject.isNull("data")) {
                    // Re-parsing data's text means a non-object value, such as an array, throws
                    // and ends in the catch.
                    JSONObject data = new JSONObject(jsonObject.get("data").toString());
                    if (!data.isNull("msg")) {
                        msg = (String) data.get("msg");
                    }
                    if (!data.isNull("success")) {
                        success = data.getBoolean("success");
                    }

                    if (this.success) {
                        parseData(jsonObject);
                    } else {
                        if (showToast && !TextUtils.isEmpty(msg)) {
                        }
                    }
                } else {
                    if (showToast) {
                        if (!TextUtils.isEmpty(msg)) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void parseData(JSONObject response) throws JSONException;
}
