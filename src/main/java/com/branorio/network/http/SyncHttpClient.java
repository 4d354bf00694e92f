/*
 * Makes AsyncHttpClient run each request inline: send marks the handler synchronous, and submit
 * runs the request on the calling thread.
 */
package com.branorio.network.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Runs every request on the caller's thread; the handler is called before send returns.
 */
public class SyncHttpClient extends AsyncHttpClient {

    @Override
    public void send(Context context, boolean retry, HttpUriRequest request, AsyncHttpResponseHandler handler) {
        if (handler != null) {
            // This is set before super.send, so the handler is already synchronous when submit
            // runs the request and the request sends its messages.
            handler.setSynchronous(true);
        }
        super.send(context, retry, request, handler);
    }

    @Override
    protected void submit(AsyncRequest request) {
        request.run();
    }
}
