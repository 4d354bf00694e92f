/*
 * A JSONObject subclass whose getters turn org.json's throwing accessors into null results; nested
 * objects and arrays are handed out wrapped in fresh DnsRecord and DnsResponse copies.
 */
package com.jd.http.group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object of the request layer: a server answer, a request body or one record of an
 * HTTP-DNS answer. The typed getters return null for a missing or null key instead of throwing.
 */
public class DnsRecord extends JSONObject {

    public DnsRecord() {
    }

    /**
     * Copies every top-level entry of json; nested objects and arrays are stored by reference and
     * are wrapped only when read through getObject or getArray.
     */
    public DnsRecord(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                put(key, json.opt(key));
            } catch (JSONException e) {
                // A failing put skips just that key; the remaining keys are still copied.
                e.printStackTrace();
            }
        }
    }

    /** The object under key, or null. */
    public DnsRecord getObject(String key) {
        JSONObject value = optJSONObject(key);
        // Each call wraps a fresh copy, so changes made to the returned DnsRecord do not reach
        // this object's entry.
        return value == null ? null : new DnsRecord(value);
    }

    /** The array under key, or null. */
    public DnsResponse getArray(String key) {
        JSONArray value = optJSONArray(key);
        return value == null ? null : new DnsResponse(value);
    }

    /** The value under key as text, or null. */
    public String getText(String key) {
        // isNull covers both a missing key and JSON null; any other value, numbers and booleans
        // included, becomes its text, e.g. 5 gives "5".
        return isNull(key) ? null : opt(key).toString();
    }

    /** The value under key as text, or null when it is missing. */
    @Override
    public String getString(String key) {
        return getText(key);
    }

    /** The value under key as a whole number, or null when it is missing or not a number. */
    public Integer getInteger(String key) {
        if (isNull(key)) {
            return null;
        }
        try {
            // getInt also accepts numeric strings, so "12" gives 12 and "abc" gives null; a
            // fractional value such as 2.9 is cut to 2.
            return getInt(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public Integer getValue(String key) {
        return getInteger(key);
    }
}
