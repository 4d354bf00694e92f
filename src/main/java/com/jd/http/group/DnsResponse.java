/*
 * A JSONArray copy with a getObject accessor that hands out elements as DnsRecord, or null.
 */
package com.jd.http.group;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON array of the request layer, e.g. the records of an HTTP-DNS answer.
 */
public class DnsResponse extends JSONArray {

    public DnsResponse(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            // Elements are copied by reference in their original order; nested objects are wrapped
            // only when read.
            put(array.opt(i));
        }
    }

    /** The object at index as a DnsRecord, or null when there is none. */
    public DnsRecord getObject(int index) {
        JSONObject value = optJSONObject(index);
        // Null covers both an index out of range and an element that is not an object.
        return value == null ? null : new DnsRecord(value);
    }
}
