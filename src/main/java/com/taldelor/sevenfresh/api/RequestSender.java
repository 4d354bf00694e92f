package com.taldelor.sevenfresh.api;

import com.jd.http.group.j;
import com.jd.http.group.l;
import com.jd.http.group.o;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.map.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends requests from string maps. Only sendRequest and sendRequestWithExtra add the
 * saved location to JSON bodies.
 */
public class RequestSender {

    /**
     * 获取接口返回Str数据
     */
    public static void sendRequestWithStr(final BaseActivity context, final j.c_2 callBack,
                                          int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,String showDialog) {
        l requestConfig = new l();
        requestConfig.a(requestMethod);
        // showDialog is turned into text, so a null value becomes the string "null".
        requestConfig.a(showDialog + "");
        requestConfig.b(functionId);
        requestConfig.a(callBack);
        // With ifJson and a null map, no body is set. Without ifJson, the map goes in as it is,
        // even when null.
        if (ifJson) {
            if (map != null) {
                o jsonObject = MapConverter.toJsonObject(map);
                requestConfig.a(jsonObject);
            }
        } else {
            requestConfig.a((Map) map);
        }
        context.getHttpRequest(requestConfig).a();
    }


    /**
     * 获取接口返回数据
     */
    public static void sendRequest(final BaseActivity context, final j.c_2 callBack,
                                   int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,int showDialog) {
        l requestConfig = new l();
        requestConfig.a(requestMethod);
        requestConfig.a(showDialog + "");
        requestConfig.b(functionId);
        requestConfig.a(callBack);
        if (ifJson) {
            if (map != null) {
                try {
                    o jsonObject = MapConverter.toJsonObject(map);
                    // When the map converts to null and a saved address exists, the put throws a
                    // NullPointerException. It is caught below, and the request is still sent
                    // without a body.
                    addLocation(jsonObject);
                    requestConfig.a(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestConfig.a((Map) map);
        }
        context.getHttpRequest(requestConfig).a();
    }

    public static void sendRequestWithExtra(final BaseActivity context, final j.c_2 callBack,
                                   int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,int showDialog
                                   ,HashMap<String, Object> extra,boolean showError) {
        l requestConfig = new l();
        requestConfig.a(requestMethod);
        requestConfig.a(showDialog + "");
        requestConfig.b(functionId);
        requestConfig.b(extra);
        requestConfig.a(showError);
        requestConfig.a(callBack);
        if (ifJson) {
            if (map != null) {
                try {
                    o jsonObject = MapConverter.toJsonObject(map);
                    addLocation(jsonObject);
                    requestConfig.a(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestConfig.a((Map) map);
        }
        context.getHttpRequest(requestConfig).a();
    }

    /**
     * Adds addressInfo with lon and lat only when a saved address exists; a JSONException leaves
     * the body without it.
     */
    private static void addLocation(o json) {
        if (LocationHelper.getSavedAddress() == null) {
            return;
        }
        try{
                JSONObject loca = new JSONObject();
            loca.put("lon", LocationHelper.getSavedAddress().getLon());
            loca.put("lat", LocationHelper.getSavedAddress().getLat());
            json.put("addressInfo", loca);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendRequestWithFlag(final BaseActivity context, final j.c_2 callBack,
                                   int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,int showDialog,
                                           Boolean showError) {
        l requestConfig = new l();
        requestConfig.a(requestMethod);
        requestConfig.a(showDialog + "");
        requestConfig.b(functionId);
        requestConfig.a(callBack);
        // showError is unboxed, so a null value throws a NullPointerException before anything is
        // sent.
        requestConfig.a(showError.booleanValue());
        if (ifJson) {
            if (map != null) {
                o jsonObject = MapConverter.toJsonObject(map);
                requestConfig.a(jsonObject);
            }
        } else {
            requestConfig.a((Map) map);
        }
        context.getHttpRequest(requestConfig).a();
    }
}
