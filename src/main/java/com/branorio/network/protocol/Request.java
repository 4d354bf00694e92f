/*
 * A plain holder with final fields; it builds nothing itself and only keeps the request and its
 * retry flag together.
 */
package com.branorio.network.protocol;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A built HTTP request and whether it may be sent again after a failure.
 */
public class Request {

    public final HttpUriRequest httpRequest;

    public final boolean retry;

    public Request(HttpUriRequest httpRequest, boolean retry) {
        this.httpRequest = httpRequest;
        this.retry = retry;
    }
}
