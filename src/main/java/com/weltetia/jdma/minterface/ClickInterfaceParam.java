/*
 * One click event that the app fills in and turns into the flat string map of a report with toMap.
 * Every call builds a new map, so the app's own map is never changed.
 */
package com.weltetia.jdma.minterface;

import java.util.HashMap;

/**
 * One click event; map holds optional extra fields.
 */
public class ClickInterfaceParam {

    public String pin;
    public String lat;
    public String lon;
    public String page_name;
    public String page_id;
    public String event_id;
    public String event_param;
    public String sku;
    public String ord;
    public String shop;
    public HashMap<String, String> map;

    public HashMap<String, String> toMap() {
        HashMap<String, String> params = new HashMap<>();
        if (map != null) {
            // Extra fields go in first so that "typ" and the named fields win over keys of the
            // same name, for example an extra "typ" of "x" still ends up as "cl".
            params.putAll(map);
        }
        params.put("typ", "cl");
        // A field left null keeps any value that map had for the same key.
        putIfSet(params, "pin", pin);
        putIfSet(params, "lat", lat);
        putIfSet(params, "lon", lon);
        putIfSet(params, "page_name", page_name);
        putIfSet(params, "page_id", page_id);
        putIfSet(params, "event_id", event_id);
        putIfSet(params, "event_param", event_param);
        putIfSet(params, "sku", sku);
        putIfSet(params, "ord", ord);
        putIfSet(params, "shop", shop);
        return params;
    }

    /**
     * Null values are left out, so they are not reported as "null".
     */
    static void putIfSet(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
