/*
 * Issues the paged seckill query by packing the seckill id and paging values into a JSON params
 * object. It sends that object through the activity's requestWithPtKey, and the response reaches
 * the caller's callback.
 */
package com.taldelor.sevenfresh.h.index;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SeckillApi {

    public static void querySeckill(BaseActivity activity, HttpGroup.ResultCallback callback,
                                    int method, String seckillId, int page, int pageSize){
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRequestType(method);
        requestConfig.setFunctionId("7fresh.seckill.query");
        requestConfig.setCallback(callback);
        JSONObject object = new JSONObject();
        try{
            object.put("seckillId",seckillId);
            object.put("pageSize",pageSize);
            object.put("page",page);
        }catch (JSONException e){
            e.printStackTrace();
        }
        requestConfig.setParams(object);
        activity.requestWithPtKey(requestConfig).execute2();
    }

}
