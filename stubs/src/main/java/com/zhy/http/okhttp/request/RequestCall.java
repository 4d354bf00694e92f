// Stand-in, written for this project, for the unserved okhttputils library (com.zhy.http.okhttp):
// one built request. execute() sends it with OkHttpUtils' client off the main thread and hands the
// outcome to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {
    private final String url;
    private final Map<String, String> params;
    private final RequestBody body;
    /**
     * Every callback gets id 0 in this stub, while the okhttputils builders take an id that is
     * handed to the callbacks.
     */
    private final int id = 0;

    /** body null means GET; params, if any, are added to the url's query (okhttp encodes them). */
    public RequestCall(String url, Map<String, String> params, RequestBody body) {
        this.url = url;
        this.params = params;
        this.body = body;
    }

    public void execute(final Callback callback) {
        Request request;
        try {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request.Builder builder = new Request.Builder().url(httpUrl.build());
            if (body != null) {
                builder.post(body);
            }
            request = builder.build();
        } catch (Exception e) {
            // A url okhttp cannot parse (null included).
            deliverError(callback, null, e);
            return;
        }

        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final Callback callback, final Call call, final Exception e) {
        OkHttpUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
