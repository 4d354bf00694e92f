// Stand-in, written for this project, for the unserved okhttputils library (com.zhy.http.okhttp):
// hands onResponse the response body as a String.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback {
    @Override
    public Object parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
