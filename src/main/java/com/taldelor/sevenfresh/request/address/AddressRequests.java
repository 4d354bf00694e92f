/*
 * Issues address and store-area requests. Each method starts from RequestHelper.createRequest,
 * sets a function id and callback, optionally attaches parameters, and executes through the
 * caller's activity. buildLocationJson turns a list of located addresses into the body that
 * locationDelivery sends.
 */
package com.taldelor.sevenfresh.request.address;

import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.request.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址接口
 */
public class AddressRequests {

    /**
     * 获取默认地址
     *
     * @param ac             上下文
     * @param resultCallback 回调
     */
    public static void getDefaultAddress(BaseActivity ac, HttpGroup.ResultCallback resultCallback) {

        RequestConfig config = RequestHelper.createRequest(0);
        config.setFunctionId("7fresh.address.getDefault");//设置当前的请求的functionId
        config.setCallback(resultCallback);

        // The default-address request carries {"group": true} as its body.
        JSONObject body = new JSONObject();
        try {
            body.put("group", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        config.setParams(body);
        ac.request(config).execute2();
    }

    public static void locationDelivery(BaseActivity ac, HttpGroup.ResultCallback resultCallback, ArrayList<LocationBean> poiItemList, String mDistrictStoreId, HashMap<String, Object> pagePostExt, int requestType) {
        // Unlike the other methods here, the request type is chosen by the caller.
        // mDistrictStoreId rides along as the request tag and pagePostExt as extra params.
        RequestConfig config = RequestHelper.createRequest(requestType);
        config.setFunctionId("7fresh.areastore.locationDelivery");//设置当前的请求的functionId
        config.setCallback(resultCallback);
        config.setParams(buildLocationJson(poiItemList));
        config.setTag(mDistrictStoreId);
        config.setExtParams(pagePostExt);
        ac.request(config).execute2();
    }

    /**
     * Produces {"addressInfos": [{addressId, lat, lon}, ...]}, and an empty list gives an empty
     * array. Only JSONException is caught, so a null list or a null address id throws to the
     * caller.
     */
    public static JSONObject buildLocationJson(ArrayList<LocationBean> markerList) {
        JSONObject result = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for(LocationBean marker : markerList){
                JSONObject jsonobject = new JSONObject();
                // The address id is sent as its int hashCode, not as the id itself.
                jsonobject.put("addressId", marker.getAddressId().hashCode());
                jsonobject.put("lat", marker.getLat());
                jsonobject.put("lon", marker.getLon());
                array.put(jsonobject);
            }
            result.put("addressInfos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void selectShopAreaByIds(BaseActivity ac, HttpGroup.ResultCallback resultCallback) {
        // No parameters are attached; the request carries only its function id and callback.
        RequestConfig config = RequestHelper.createRequest(0);
        config.setFunctionId("7fresh.areastore.selectShopAreaByIds");//设置当前的请求的functionId
        config.setCallback(resultCallback);
        ac.request(config).execute2();
    }
}
