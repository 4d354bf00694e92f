/*
 * Keeps the ProductDetailBean decoded from a successful reply's "data" member for getData.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.ProductDetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailResponse extends ApiResponse {

    private ProductDetailBean data;

    public ProductDetailResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        // Receives the whole reply, so "data" is fetched again and its text decoded; failures are
        // printed and leave null.
        data = (ProductDetailBean) JsonParser.parseJson(new TypeToken<ProductDetailBean>() {}, response.get("data").toString());
    }

    public ProductDetailBean getData() {
        return data;
    }
}
