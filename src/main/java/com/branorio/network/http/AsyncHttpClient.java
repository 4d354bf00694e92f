/*
 * Sends Apache HttpUriRequest objects by copying the URI, method, headers and entity onto an
 * HttpURLConnection, reading the whole body into memory and treating any non-2xx status as an
 * IOException. The blocking send and the worker-pool send both go through execute, which retries
 * I/O failures when asked. Each async request is also listed under its Context, so cancelRequests
 * can find it. A handler hears either success or failure followed by finish, or cancel, never
 * both.
 */
package com.branorio.network.http;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends built Apache request objects (method, URI, headers, entity) over HttpURLConnection, either
 * on the caller's thread (send returning the body) or on a worker pool with the outcome going to
 * an AsyncHttpResponseHandler. Requests sent for a Context can be cancelled together.
 */
public class AsyncHttpClient {

    /**
     * Used only to decode the body for the blocking send; async handlers get raw bytes.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * Applies to each attempt's connect and to each read: with the defaults, an attempt can wait
     * 20 s to connect and 20 s per read, over up to 4 attempts.
     */
    private final int timeoutMillis;

    private final int maxRetries;

    private final ExecutorService threadPool;

    /**
     * Weak keys let a Context be collected while requests are listed for it, and weak values let
     * finished requests be collected. Neither structure is thread-safe, so every access locks the
     * map.
     */
    private final Map<Context, List<WeakReference<AsyncRequest>>> requestMap = new WeakHashMap<>();

    private SSLSocketFactory sslSocketFactory;

    public AsyncHttpClient() {
        // Sets a 20 s timeout, 10 worker threads and 3 retries.
        this(20, 10, 3);
    }

    /**
     * @param timeoutSeconds connect and read timeout
     * @param threadPoolSize requests running at once
     * @param maxRetries     extra attempts after an I/O failure, for requests marked retry
     */
    public AsyncHttpClient(int timeoutSeconds, int threadPoolSize, int maxRetries) {
        this.timeoutMillis = timeoutSeconds * 1000;
        this.maxRetries = maxRetries;
        this.threadPool = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * Used for https connections made after this call; null restores the platform default.
     */
    public void setSSLSocketFactory(SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
    }

    /**
     * Sends on the caller's thread and returns the body text; throws on I/O errors and non-2xx
     * replies.
     */
    public String send(Context context, boolean retry, HttpUriRequest request) throws IOException {
        // The context is unused here: blocking sends are not listed, so cancelRequests cannot stop
        // them.
        return new String(execute(request, retry), CHARSET);
    }

    public void send(Context context, boolean retry, HttpUriRequest request, AsyncHttpResponseHandler handler) {
        AsyncRequest asyncRequest = new AsyncRequest(request, retry, handler);
        // With a null context the request still runs but cannot be cancelled through
        // cancelRequests.
        if (context != null) {
            synchronized (requestMap) {
                List<WeakReference<AsyncRequest>> list = requestMap.get(context);
                if (list == null) {
                    list = new LinkedList<>();
                    requestMap.put(context, list);
                }
                // The list keeps only a weak reference; the thread pool's queue keeps the request
                // alive until it has run.
                list.add(new WeakReference<>(asyncRequest));
            }
        }
        // The request is listed before it is submitted, so cancelRequests can reach it even before
        // it starts.
        submit(asyncRequest);
    }

    public void get(Context context, String url, AsyncHttpResponseHandler handler) {
        // GETs are sent with retry on.
        send(context, true, new HttpGet(url), handler);
    }

    /**
     * Cancels every unfinished request sent for this context; their handlers get onCancel.
     */
    public void cancelRequests(Context context) {
        List<WeakReference<AsyncRequest>> list;
        synchronized (requestMap) {
            // The list is removed under the lock and walked outside it, so aborting and posting to
            // handlers never hold the map lock. Later sends for the context start a new list.
            list = requestMap.remove(context);
        }
        if (list != null) {
            for (WeakReference<AsyncRequest> ref : list) {
                AsyncRequest request = ref.get();
                // A cleared reference means the request was already collected.
                if (request != null) {
                    request.cancel();
                }
            }
        }
    }

    /**
     * Protected so a subclass can run requests another way.
     */
    protected void submit(AsyncRequest request) {
        threadPool.execute(request);
    }

    byte[] execute(HttpUriRequest request, boolean retry) throws IOException {
        // For example, retry with maxRetries 3 gives 4 attempts and no retry gives 1. Each attempt
        // opens a new connection and rewrites the entity.
        int attempts = retry ? maxRetries + 1 : 1;
        IOException last = null;
        for (int i = 0; i < attempts; i++) {
            try {
                // Any IOException, including the one thrown for a non-2xx status, is retried;
                // other exceptions leave at once.
                return executeOnce(request);
            } catch (IOException e) {
                last = e;
            }
        }
        // Only the last attempt's error is thrown.
        throw last;
    }

    private byte[] executeOnce(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        try {
            // Only https connections take the custom factory.
            if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            // Caching is off, so every attempt reaches the server.
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getMethod());
            // addRequestProperty keeps repeated headers of the same name instead of replacing
            // them.
            for (Header header : request.getAllHeaders()) {
                connection.addRequestProperty(header.getName(), header.getValue());
            }
            if (request instanceof HttpEntityEnclosingRequest) {
                HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
                if (entity != null) {
                    // The entity's type is used only if no Content-Type header was copied above,
                    // so an explicit header wins.
                    if (entity.getContentType() != null && connection.getRequestProperty("Content-Type") == null) {
                        connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    }
                    // Output must be enabled before getOutputStream is called; requests without an
                    // entity send no body.
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    try {
                        entity.writeTo(out);
                    } finally {
                        out.close();
                    }
                }
            }
            // Sends the request if it has not gone yet, then waits for the status line.
            int status = connection.getResponseCode();
            // For example, 204 succeeds with an empty body, while 304 or 404 throws and, with
            // retry on, is tried again.
            if (status < 200 || status >= 300) {
                throw new IOException("http status " + status);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                return body.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // The connection is disconnected on every path, whether reading succeeded or failed.
            connection.disconnect();
        }
    }

    /**
     * One request in flight. After cancel the handler hears nothing but onCancel.
     */
    class AsyncRequest implements Runnable {
        private final HttpUriRequest request;
        private final boolean retry;
        private final AsyncHttpResponseHandler handler;
        /**
         * Both flags change under this object's lock, so run and cancel, on different threads,
         * agree on which one wins.
         */
        private volatile boolean cancelled = false;
        private volatile boolean done = false;

        AsyncRequest(HttpUriRequest request, boolean retry, AsyncHttpResponseHandler handler) {
            this.request = request;
            this.retry = retry;
            this.handler = handler;
        }

        @Override
        public void run() {
            // A request cancelled while still queued exits without telling the handler, because
            // cancel has already sent onCancel.
            if (cancelled) {
                return;
            }
            if (handler != null) {
                handler.sendStartMessage();
            }
            byte[] body = null;
            Throwable error = null;
            try {
                body = execute(request, retry);
            } catch (Throwable e) {
                error = e;
            }
            // Checking cancelled and setting done in one locked step means either cancel sees done
            // and does nothing, or run sees cancelled and sends no result.
            synchronized (this) {
                if (cancelled) {
                    return;
                }
                done = true;
            }
            if (handler != null) {
                if (error == null) {
                    handler.sendSuccessMessage(body);
                } else {
                    handler.sendFailureMessage(error, error.getMessage());
                }
                handler.sendFinishMessage();
            }
        }

        void cancel() {
            synchronized (this) {
                // Ignored once a result is out or cancel already ran, so onCancel is sent at most
                // once and never after a result.
                if (done || cancelled) {
                    return;
                }
                cancelled = true;
            }
            try {
                // Some request types do not support abort; the exception is ignored so that the
                // handler is still told.
                request.abort();
            } catch (UnsupportedOperationException ignored) {
            }
            if (handler != null) {
                handler.sendCancelMessage();
            }
        }
    }
}
