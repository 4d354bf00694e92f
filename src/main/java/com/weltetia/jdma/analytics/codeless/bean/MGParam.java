/*
 * Mutable event record whose toMap flattens it into the string map that JDMaInterface.report
 * takes, under fixed keys, with typ always "mg".
 */
package com.weltetia.jdma.analytics.codeless.bean;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One codeless event: the page, the element (keyed like the elements chosen in choose mode) and
 * type-specific extra fields in extJSONObject.
 */
public class MGParam {

    public String pageName;
    public String pageId;
    public String elementKey;
    public String viewClass;
    public long eventTime;
    /**
     * Starts as an empty object, so toMap always has an ext value, "{}" when nothing was added;
     * null String fields map to null values.
     */
    public JSONObject extJSONObject = new JSONObject();

    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("typ", "mg");
        map.put("page_name", pageName);
        map.put("page_id", pageId);
        map.put("element_id", elementKey);
        map.put("view_class", viewClass);
        map.put("event_time", String.valueOf(eventTime));
        map.put("ext", extJSONObject.toString());
        return map;
    }
}
