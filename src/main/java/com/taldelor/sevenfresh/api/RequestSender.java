/*
 * Builds a RequestConfig from a function id, request method, callback and string map, then hands
 * it to the activity's request(...).execute2(). With ifJson the map is converted by MapConverter
 * into a DnsRecord; otherwise the map itself is passed as params. sendRequest and
 * sendRequestWithExtra also add the saved location under "addressInfo", while sendRequestWithStr
 * and sendRequestWithFlag do not. The tag is the showDialog value turned into a string.
 */
package com.taldelor.sevenfresh.api;

import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.RequestConfig;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.map.LocationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {

    /**
     * 获取接口返回Str数据
     */
    public static void sendRequestWithStr(final BaseActivity context, final HttpGroup.ResultCallback callBack,
                                          int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,String showDialog) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRequestType(requestMethod);
        // String concatenation turns a null showDialog into the tag "null".
        requestConfig.setTag(showDialog + "");
        requestConfig.setFunctionId(functionId);
        requestConfig.setCallback(callBack);
        // With ifJson and a null map no params are set at all; without ifJson a null map is passed
        // through as is.
        if (ifJson) {
            if (map != null) {
                DnsRecord jsonObject = MapConverter.toJsonObject(map);
                requestConfig.setParams(jsonObject);
            }
        } else {
            requestConfig.setParams((Map) map);
        }
        context.request(requestConfig).execute2();
    }


    /**
     * 获取接口返回数据
     */
    public static void sendRequest(final BaseActivity context, final HttpGroup.ResultCallback callBack,
                                   int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,int showDialog) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRequestType(requestMethod);
        requestConfig.setTag(showDialog + "");
        requestConfig.setFunctionId(functionId);
        requestConfig.setCallback(callBack);
        if (ifJson) {
            if (map != null) {
                // If MapConverter returns null while a saved address exists, addLocation throws a
                // NullPointerException; it is caught here, so the request goes out without params.
                try {
                    DnsRecord jsonObject = MapConverter.toJsonObject(map);
                    addLocation(jsonObject);
                    requestConfig.setParams(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestConfig.setParams((Map) map);
        }
        context.request(requestConfig).execute2();
    }

    /**
     * Same as sendRequest, but it also sets the extra params map and passes showError to
     * setShowLoading.
     */
    public static void sendRequestWithExtra(final BaseActivity context, final HttpGroup.ResultCallback callBack,
                                   int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,int showDialog
                                   ,HashMap<String, Object> extra,boolean showError) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRequestType(requestMethod);
        requestConfig.setTag(showDialog + "");
        requestConfig.setFunctionId(functionId);
        requestConfig.setExtParams(extra);
        requestConfig.setShowLoading(showError);
        requestConfig.setCallback(callBack);
        if (ifJson) {
            if (map != null) {
                try {
                    DnsRecord jsonObject = MapConverter.toJsonObject(map);
                    addLocation(jsonObject);
                    requestConfig.setParams(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestConfig.setParams((Map) map);
        }
        context.request(requestConfig).execute2();
    }

    /**
     * Adds lon and lat from the saved address as a nested object under "addressInfo"; does nothing
     * when no address is saved.
     */
    private static void addLocation(DnsRecord json) {
        if (LocationHelper.getSavedAddress() == null) {
            return;
        }
        try{
                JSONObject loca = new JSONObject();
            loca.put("lon", LocationHelper.getSavedAddress().getLon());
            loca.put("lat", LocationHelper.getSavedAddress().getLat());
            json.put("addressInfo", loca);
        }catch (JSONException e) {
            // If a lon or lat put throws, addressInfo is never added and the other params are
            // kept.
            e.printStackTrace();
        }
    }

    /**
     * Like sendRequestWithStr with an int showDialog, plus a loading flag taken from showError; no
     * location is added.
     */
    public static void sendRequestWithFlag(final BaseActivity context, final HttpGroup.ResultCallback callBack,
                                   int requestMethod,String functionId, HashMap<String, String> map,boolean ifJson,int showDialog,
                                           Boolean showError) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setRequestType(requestMethod);
        requestConfig.setTag(showDialog + "");
        requestConfig.setFunctionId(functionId);
        requestConfig.setCallback(callBack);
        // Unboxing means a null showError throws NullPointerException here, before any request is
        // sent.
        requestConfig.setShowLoading(showError.booleanValue());
        if (ifJson) {
            if (map != null) {
                DnsRecord jsonObject = MapConverter.toJsonObject(map);
                requestConfig.setParams(jsonObject);
            }
        } else {
            requestConfig.setParams((Map) map);
        }
        context.request(requestConfig).execute2();
    }
}
