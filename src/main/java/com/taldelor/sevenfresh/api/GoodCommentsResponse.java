/*
 * Typed reply whose "data" member becomes a GoodCommentsList, decoded only after the base class
 * accepts the reply.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.GoodCommentsList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Good评论
 */
public class GoodCommentsResponse extends ApiResponse {

    private GoodCommentsList data;

    public GoodCommentsResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (GoodCommentsList) JsonParser.parseJson(new TypeToken<GoodCommentsList>() {
        }, response.get("data").toString());
    }

    /**
     * Returns null if parsing never reached parseData or the list JSON failed to decode.
     */
    public GoodCommentsList getData() {
        return data;
    }
}
