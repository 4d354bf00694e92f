/*
 * Produces request replies from registered mocks instead of the network. rawPayExecute finds the
 * MockConfig entry for the param's class, unwrapping a RESTRequestParam to its inner param first,
 * and asks that entry's MockProtocol for the reply text. payExecute turns the text into a typed
 * result through a CPProtocolGroup and maps empty text or a parse exception to an error result.
 * The callback forms do all of this work on the calling thread and only post the callback to the
 * main thread.
 */
package com.branorio.network.mock;

import android.os.Handler;
import android.os.Looper;

import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.RESTRequestParam;
import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.concurrent.Callbackable;

/**
 * Answers requests from the registered MockProtocol instead of the network, with the same result
 * codes as NetClient: 11 when no reply can be produced, 13 when it cannot be parsed.
 */
public class MockAsyncHttpClient {

    /**
     * getInstance creates this lazily under the class lock, and one instance is then shared by the
     * whole process.
     */
    private static MockAsyncHttpClient instance;

    private final CPProtocolGroup group = new CPProtocolGroup();

    /**
     * This handler is bound to the main looper, so posted callbacks run on the UI thread whatever
     * thread made the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MockAsyncHttpClient getInstance() {
        if (instance == null) {
            instance = new MockAsyncHttpClient();
        }
        return instance;
    }

    /**
     * The mock reply for requestParam, or "" when none is registered.
     */
    public String rawPayExecute(RequestParam requestParam) {
        // The lookup uses the inner param's class, because MockConfig registers request param
        // classes and not the wrapper; the whole wrapper is still passed to execute.
        RequestParam key = requestParam instanceof RESTRequestParam ? ((RESTRequestParam) requestParam).param : requestParam;
        MockConfig.Entry entry = key == null ? null : MockConfig.get(key.getClass());
        if (entry == null) {
            return "";
        }
        // A mock that returns null is treated the same as a missing mock.
        String reply = entry.mockProtocol.execute(entry.methodName, requestParam);
        return reply == null ? "" : reply;
    }

    public void rawPayExecute(RequestParam requestParam, final Callbackable<String> responseCallback) {
        final String reply = rawPayExecute(requestParam);
        if (responseCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseCallback.callback(reply);
                }
            });
        }
    }

    public <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> payExecute(RequestParam requestParam) {
        String reply = rawPayExecute(requestParam);
        // Empty text covers three cases: no registered mock, a mock that returned null, and a mock
        // that returned an empty string.
        if (reply.length() == 0) {
            return new TypedResult<>(11, 1, new Exception("no mock reply"));
        }
        try {
            // Any exception from parsing, including one caused by a malformed reply, becomes code
            // 13 instead of propagating.
            return group.parseResult(requestParam, reply);
        } catch (Exception e) {
            return new TypedResult<>(13, 1, e);
        }
    }

    public <DataType> void payExecute(RequestParam requestParam, final Callbackable<Result<DataType>> responseCallback) {
        // The result is held in a final local, so the posted Runnable can read it after this
        // method returns.
        final TypedResult<DataType, Object, Object> result = payExecute(requestParam);
        if (responseCallback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseCallback.callback(result);
                }
            });
        }
    }
}
