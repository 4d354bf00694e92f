/*
 * Collects the details of a failed request in plain settable fields: type, HTTP status, server
 * code, request tag, a retry flag and an HttpResult. Only type, code and tag can be read back
 * through getters; toString prints every field together with the cause, for logs.
 */
package com.jd.http.group;

/**
 * A failed request. Types used by HttpGroup: 2 nothing to send (status 404), 3 session expired
 * (code "3"), 4 network or format failure. getMessage() gives the tag of the request, the same
 * text a result carries in HttpResult.getMessage(), so one callback can tell its requests apart.
 */
public class HttpError extends Exception {
    private int type;
    private int statusCode;
    private String code;
    private String requestTag;
    private boolean retryable;
    private HttpResult result;

    public HttpError() {
    }

    /**
     * Keeps the underlying exception as the cause, which toString includes.
     */
    public HttpError(Throwable cause) {
        super(cause);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The server's code, e.g. "3"; null when the server did not answer with one. */
    public String getErrorCode() {
        return code;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public String getMessage() {
        // Overrides the usual message, so the cause's text is not returned here even when a cause
        // is set; it stays reachable through getCause, and the result is null while no tag is set.
        return requestTag;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setResult(HttpResult result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "HttpError{type=" + type + ", statusCode=" + statusCode + ", code=" + code + ", tag=" + requestTag
                + ", retryable=" + retryable + ", cause=" + getCause() + "}";
    }
}
