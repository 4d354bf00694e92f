package com.jd.http.group;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of an HTTP-DNS answer, e.g. {"ip":"127.0.0.1","ttl":"300"}.
 */
public class DnsRecord {
    private final JSONObject json;

    public DnsRecord(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) throws JSONException {
        return json.getString(key);
    }
}
