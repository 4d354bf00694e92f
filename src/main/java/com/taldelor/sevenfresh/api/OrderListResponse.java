/*
 * Decodes a successful reply's "data" member into an OrderListBean, then reverses each listed
 * order's state buttons.
 */
package com.taldelor.sevenfresh.api;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.taldelor.sevenfresh.bean.OrderListBean;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderListResponse extends ApiResponse {

    private OrderListBean data;

    public OrderListResponse(Activity context) {
        super(context);
    }

    @Override
    protected void parseData(JSONObject response) throws JSONException {
        data = (OrderListBean) JsonParser.parseJson(new TypeToken<OrderListBean>() {}, response.get("data").toString());
        // Each level may be missing, so every getter is checked for null before the loop.
        if(data!=null){
            if(data.getPageInfoList()!=null){
                if(data.getPageInfoList().getPageList()!=null){
                    for(OrderListBean.PageInfoListBean.PageListBean pageListBean:data.getPageInfoList().getPageList()){
                        // Lists are reversed as returned by getStateButtons, so three buttons A,
                        // B, C come out as C, B, A; empty lists are skipped.
                        if(pageListBean.getStateButtons()!=null&&pageListBean.getStateButtons().size()>0){
                            Collections.reverse(pageListBean.getStateButtons());
                        }
                    }
                }
            }
        }
    }

    public OrderListBean getData() {
        return data;
    }
}
