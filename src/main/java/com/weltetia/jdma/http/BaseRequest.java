/*
 * Base of the SDK's HTTP requests, holding the target, headers, body and reply of one request. A
 * subclass implements execute: it opens the connection with createConnection, sends getRequestBody
 * or, when that is null, getDefaultRequestBody, and on success hands the reply to handleResponse,
 * which keeps its bytes for getResponseBytes. The timeouts, retry count, charsets and doInput flag
 * are plain settings for that subclass to apply.
 */
package com.weltetia.jdma.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request of the SDK: where it goes, its headers and body, and the reply once execute
 * has run. The body is the text given to setBody, or else the form-encoded fields given to put.
 */
public abstract class BaseRequest {

    /**
     * Milliseconds, as are readTimeout's; LogTask passes 30000 and 10000 with 3 retries.
     */
    protected int connectTimeout = 30000;
    protected int readTimeout = 10000;
    protected int retryTimes = 0;
    protected String requestCharset = "utf-8";
    protected String responseCharset = "utf-8";
    protected boolean doInput = true;

    protected long requestStartTime;
    protected long requestEndTime;

    private String url;
    private String body;
    private final HashMap<String, String> headers = new HashMap<>();
    /**
     * Insertion-ordered, so form fields are encoded in the order they were put.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private byte[] responseBytes;

    public BaseRequest() {
    }

    public BaseRequest(int connectTimeout, int readTimeout, int retryTimes, String requestCharset,
                       String responseCharset, boolean doInput) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryTimes = retryTimes;
        this.requestCharset = requestCharset;
        this.responseCharset = responseCharset;
        this.doInput = doInput;
    }

    /**
     * Sends the request; 0 means success, see the subclass for other values.
     */
    public abstract int execute();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void addHeader(String name, String value) {
        // A null name or value is ignored, and a repeated name replaces the earlier value.
        if (name != null && value != null) {
            headers.put(name, value);
        }
    }

    public void put(String name, Object value) {
        // A later put with the same name replaces the value but keeps its first position.
        fields.put(name, value);
    }

    protected HttpURLConnection createConnection() throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    protected HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * The text set with setBody, or null.
     */
    protected String getRequestBody() {
        return body;
    }

    /**
     * The put fields as name=value pairs joined by '&amp;', encoded in the request charset.
     */
    protected String getDefaultRequestBody() {
        // For example, put("a", "x y") and put("b", 1) give "a=x+y&b=1"; a null value is sent as
        // "null".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private String encode(String text) {
        try {
            return URLEncoder.encode(text, requestCharset);
        } catch (UnsupportedEncodingException e) {
            // With an unsupported charset the text goes out unencoded.
            return text;
        }
    }

    /**
     * Keeps the reply body of a successful request.
     */
    protected void handleResponse(HttpURLConnection connection, ByteArrayOutputStream outStream) {
        responseBytes = outStream.toByteArray();
    }

    /**
     * The reply body of the last successful execute, or null.
     */
    public byte[] getResponseBytes() {
        return responseBytes;
    }
}
