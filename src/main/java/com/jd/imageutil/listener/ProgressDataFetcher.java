/*
 * Serves Glide's stream fetch for one URL by running a blocking OkHttp call and returning the
 * response body's byte stream for Glide to read. A network interceptor wraps the body so each read
 * reports bytes so far and the expected length. When a Handler is given, that progress is also
 * posted to it as a message with what 1, progress in arg1 and total in arg2. The call and stream
 * are kept in fields so cleanup() can close the stream and cancel the call. cancel() only raises a
 * flag, which fetchStream checks once, after execute() returns.
 */
package com.jd.imageutil.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressDataFetcher implements DataFetcher<InputStream> {
    private final String url;
    private InputStream stream;
    /**
     * Written by cancel() and read by fetchStream; volatile so a write from another thread is
     * seen.
     */
    private volatile boolean cancelled;
    private final Handler handler;
    /**
     * Kept so cleanup() can cancel the request; set only inside fetchStream.
     */
    private Call call;

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return this.fetchStream(priority);
    }

    public ProgressDataFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public InputStream fetchStream(Priority priority) throws Exception {
        Request request = new Request.Builder().url(this.url).build();

        // Runs on whichever thread reads the body, so progress reaches the UI only through the
        // Handler message; with no handler it is only logged.
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                Log.e("ProgressDataFetcher", progress + "," + total + done);

                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    // The long counts are cast to fit the message's int arguments.
                    message.arg1 = (int) progress;
                    message.arg2 = (int) total;
                    handler.sendMessage(message);
                }
            }
        };
        // Registered as a network interceptor so it wraps the body read from the wire; the
        // replacement body reports progress as Glide consumes the stream.
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // 拦截
                Response originalResponse = chain.proceed(chain.request());
                // 包装响应体并返回
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };

        // A new client is built for each fetch because the interceptor captures this fetch's
        // listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(networkInterceptor)
                .build();


        try {
            call = client.newCall(request);
            Response response = call.execute();
            // A cancel() that arrived while execute() blocked makes the fetch return null without
            // reading the body.
            if (cancelled) return null;
            if (!response.isSuccessful())
                throw new IOException("Unexpected code " + response);
            // The body is not read here; Glide reads it, and each of those reads drives the
            // progress callbacks.
            stream = response.body().byteStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream;
    }

    @Override
    public void cleanup() {
        // Closes the stream before cancelling the call; either may be null if fetchStream never
        // ran or stopped early.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        if (call != null)
            call.cancel();
    }


    @Override
    public String getId() {
        // The URL serves as Glide's cache id, so fetchers for the same URL share cached results.
        return url;
    }

    @Override
    public void cancel() {
        // Only sets the flag; closing the stream and cancelling the call happen in cleanup().
        cancelled = true;
    }

}
