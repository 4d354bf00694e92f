/*
 * Delivers the outcome of one HTTP request to overridable callbacks. Each send method wraps an
 * event as a Message, with a what code and an obj payload. sendMessage either handles that Message
 * at once or posts it to a Handler bound to the creating thread's looper. handleMessage then
 * unpacks it and calls onStart, onSuccess, onFailure, onCancel or onFinish. The synchronous flag
 * and the handler field together choose the path, so setSynchronous must be called before the
 * first send for that send to be affected.
 */
package com.branorio.network.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.UnsupportedEncodingException;

/**
 * Receives the outcome of a request sent by AsyncHttpClient. The worker thread posts start,
 * success or failure or cancel, then finish; they are delivered through handleMessage on the
 * looper of the thread that created the handler (or directly when that thread has no looper or
 * the client is synchronous).
 */
public class AsyncHttpResponseHandler {

    /**
     * These are the values of Message.what; handleMessage ignores any other value, so a subclass
     * that adds its own codes must avoid these five.
     */
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;
    protected static final int CANCEL_MESSAGE = 4;

    private static final String CHARSET = "UTF-8";

    /**
     * This is null when the creating thread has no looper, and then every message is handled on
     * whichever thread sends it.
     */
    private Handler handler;

    private boolean synchronous = false;

    public AsyncHttpResponseHandler() {
        // Looper.myLooper() returns null on a plain worker thread, so a handler built there calls
        // back on the sending thread.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    // The call goes through the outer handleMessage, so a subclass that overrides
                    // it still receives every message.
                    AsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    /**
     * SyncHttpClient.send sets this before the request runs, so callbacks fire on the calling
     * thread even when that thread has a looper.
     */
    void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onCancel() {
    }

    /**
     * Turns the body into text; BinaryHttpResponseHandler keeps the bytes instead.
     */
    protected void handleSuccessMessage(byte[] body) {
        // A null body gives onSuccess(null), not a failure. UTF-8 is a charset every Java runtime
        // must support, so in practice the catch branch does not run.
        String content;
        try {
            content = body == null ? null : new String(body, CHARSET);
        } catch (UnsupportedEncodingException e) {
            onFailure(e, null);
            return;
        }
        onSuccess(content);
    }

    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                handleSuccessMessage((byte[]) msg.obj);
                break;
            case FAILURE_MESSAGE:
                // This is the two-element array built by sendFailureMessage: index 0 holds the
                // Throwable and index 1 the content text, and either may be null.
                Object[] failure = (Object[]) msg.obj;
                onFailure((Throwable) failure[0], (String) failure[1]);
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
            case CANCEL_MESSAGE:
                onCancel();
                break;
            default:
                break;
        }
    }

    void sendStartMessage() {
        sendMessage(obtain(START_MESSAGE, null));
    }

    void sendFinishMessage() {
        sendMessage(obtain(FINISH_MESSAGE, null));
    }

    void sendSuccessMessage(byte[] body) {
        sendMessage(obtain(SUCCESS_MESSAGE, body));
    }

    void sendFailureMessage(Throwable error, String content) {
        sendMessage(obtain(FAILURE_MESSAGE, new Object[]{error, content}));
    }

    void sendCancelMessage() {
        sendMessage(obtain(CANCEL_MESSAGE, null));
    }

    private Message obtain(int what, Object obj) {
        // Message.obtain takes a Message from the platform pool instead of allocating a new one
        // each time.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    private void sendMessage(Message msg) {
        // The direct call runs handleMessage before sendMessage returns, so with a SyncHttpClient
        // every callback has fired by the time send returns.
        if (synchronous || handler == null) {
            handleMessage(msg);
        } else {
            handler.sendMessage(msg);
        }
    }
}
