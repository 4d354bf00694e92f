/*
 * Collects form fields in insertion order and encodes them as a UTF-8 url-encoded request body.
 */
package com.branorio.network.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Form fields posted as an application/x-www-form-urlencoded body.
 */
public class RequestParams {

    private final List<NameValuePair> params = new ArrayList<>();

    /**
     * A null key or value is dropped without notice; a repeated key is kept twice and so appears
     * twice in the body.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.add(new BasicNameValuePair(key, value));
        }
    }

    public HttpEntity getEntity() {
        // Each call builds a new entity from the current fields; an empty list gives an empty
        // body.
        return new StringEntity(URLEncodedUtils.format(params, "UTF-8"),
                ContentType.create("application/x-www-form-urlencoded", "UTF-8"));
    }
}
