/*
 * One page view that the app fills in and turns into the flat string map of a report with toMap.
 * It follows the same rules as ClickInterfaceParam: a new map each call, extra fields first, "typ"
 * set to "pv", and null fields left out.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;

/**
 * One page view; map holds optional extra fields.
 */
public class PvInterfaceParam {

    public String pin;
    public String lat;
    public String lon;
    public String page_name;
    public String page_id;
    public String page_param;
    public String lastPage_param;
    public String click_url;
    public String loadTime;
    public String uct;
    public String sku;
    public String sku_tag;
    public String shp;
    public String ord;
    public HashMap<String, String> map;

    public HashMap<String, String> toMap() {
        HashMap<String, String> params = new HashMap<>();
        if (map != null) {
            // Extra fields are copied first, so "typ" and any set named field override the same
            // keys.
            params.putAll(map);
        }
        params.put("typ", "pv");
        ClickInterfaceParam.putIfSet(params, "pin", pin);
        ClickInterfaceParam.putIfSet(params, "lat", lat);
        ClickInterfaceParam.putIfSet(params, "lon", lon);
        ClickInterfaceParam.putIfSet(params, "page_name", page_name);
        ClickInterfaceParam.putIfSet(params, "page_id", page_id);
        ClickInterfaceParam.putIfSet(params, "page_param", page_param);
        ClickInterfaceParam.putIfSet(params, "lastPage_param", lastPage_param);
        ClickInterfaceParam.putIfSet(params, "click_url", click_url);
        ClickInterfaceParam.putIfSet(params, "loadTime", loadTime);
        ClickInterfaceParam.putIfSet(params, "uct", uct);
        ClickInterfaceParam.putIfSet(params, "sku", sku);
        ClickInterfaceParam.putIfSet(params, "sku_tag", sku_tag);
        ClickInterfaceParam.putIfSet(params, "shp", shp);
        ClickInterfaceParam.putIfSet(params, "ord", ord);
        return params;
    }
}
