/*
 * Decodes the "data" member of a successful reply into a ProductDetailCommentBean that getData
 * returns.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.ProductDetailCommentBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情评论
 */
public class ProductCommentResponse extends ApiResponse {

    /**
     * Null when parse was never called, code was not "0", success was false, or Gson failed.
     */
    private ProductDetailCommentBean data;

    public ProductCommentResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (ProductDetailCommentBean) JsonParser.parseJson(new TypeToken<ProductDetailCommentBean>() {}, response.get("data").toString());
    }

    public ProductDetailCommentBean getData() {
        return data;
    }
}
