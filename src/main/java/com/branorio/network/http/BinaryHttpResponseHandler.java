/*
 * Hands the success body to onSuccess(byte[]) unchanged and skips the UTF-8 decoding, so
 * onSuccess(String) is not called on success.
 */
package com.branorio.network.http;

/**
 * Response handler that hands over the raw body, e.g. image bytes.
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(byte[] data) {
    }

    @Override
    protected void handleSuccessMessage(byte[] body) {
        onSuccess(body);
    }
}
