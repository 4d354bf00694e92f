package com.jd.http.group;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * An HTTP-DNS answer: a JSON array of records.
 */
public class DnsResponse {
    private final JSONArray records;

    public DnsResponse(JSONArray records) {
        this.records = records;
    }

    public int length() {
        return records.length();
    }

    public DnsRecord getRecord(int index) throws JSONException {
        return new DnsRecord(records.getJSONObject(index));
    }
}
