/*
 * Sends protocol requests and turns the replies into TypedResult values, sharing one protocol
 * group and one HTTP client across all instances. The synchronous payExecute returns the result
 * directly. The callback overload hands the request to TypedProtocolTask, and
 * ProtocolResponseHandler turns the reply into a callback. Both paths encrypt the parameters
 * first, then build the request from payProtocol. Failures use code 11 for send failures, empty
 * content or build errors, 12 for cancellation and 13 for parse errors.
 */
package com.branorio.bury.net;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.branorio.network.http.AsyncHttpClient;
import com.branorio.network.http.AsyncHttpResponseHandler;
import com.branorio.network.http.SyncHttpClient;
import com.branorio.network.protocol.CPProtocol;
import com.branorio.network.protocol.CPProtocolAction;
import com.branorio.network.protocol.CPProtocolGroup;
import com.branorio.network.protocol.Request;
import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.Result;
import com.talrinor.maframe.TypedResult;
import com.talrinor.maframe.are.RunningEnvironment;
import com.talrinor.maframe.concurrent.Callbackable;
import com.talrinor.maframe.concurrent.ThreadContext;

public class NetClient {

    /**
     * Static and shared by every instance; filled by addProtocol and read whenever a request is
     * built or a reply parsed.
     */
    protected static CPProtocolGroup payProtocol = new CPProtocolGroup(); //协议内容

    /**
     * Static, so setSynchronizeMode swaps the client for every instance, including ones already
     * created.
     */
    protected static AsyncHttpClient asyncClient = new AsyncHttpClient();

    /**
     * 当前运行的Context
     */
    protected Context mContext;

    public NetClient() {
        this(RunningEnvironment.sAppContext);
    }

    public NetClient(Context context) {
        mContext = context;
    }

    /**
     * Locks the shared group while the protocol loads its actions into it.
     */
    public static void addProtocol(CPProtocol protocol) {
        synchronized (payProtocol) {
            protocol.load(payProtocol);
        }
    }

    public static void cancelExecute(Context context) {
        asyncClient.cancelRequests(context);
    }

    /**
     * True only when the group has an action for this parameter and that action has retry set.
     */
    public static boolean isRepeatableRequest(RequestParam requestParam) {
        CPProtocolAction action = CPProtocolGroup.getAction(requestParam);
        return (action != null) && action.retry;
    }

    public static void setSynchronizeMode() {
        asyncClient = new SyncHttpClient();
    }

    public <DataType, MessageType, ControlType> TypedResult<DataType, MessageType, ControlType> payExecute(RequestParam requestParam) {
        if (requestParam != null) {
            // Encryption changes requestParam itself, before the request is built from it.
            requestParam.encrypt();
        }

        String content;
        try {
            Request request = payProtocol.buildRequest(requestParam);
            content = asyncClient.send(mContext, request.retry, request.httpRequest);
            // A null or empty reply is treated as a send failure, code 11, like any exception from
            // building or sending.
            if (TextUtils.isEmpty(content)) {
                throw new Exception("content is null");
            }
        } catch (Exception e) {
            return new TypedResult<>(11,
                    1, e);
        }

        TypedResult<DataType, MessageType, ControlType> result;
        try {
            // Parsing errors become code 13 and are kept apart from send failures.
            result = payProtocol.parseResult(requestParam, content);
        } catch (Exception e) {
            result = new TypedResult<>(13,
                    1, e);
        }
        return result;
    }

    public <DataType, MessageType, ControlType> void payExecute(RequestParam requestParam,
                                                                Callbackable<Result<DataType>> responseCallback) {
        if (requestParam != null) {
            requestParam.encrypt();
        }

        // Returns right after handing off the request; the outcome reaches responseCallback from
        // the handler or the task.
        new TypedProtocolTask<>(mContext, requestParam, responseCallback).execute();
    }

    protected static class TypedProtocolTask<DataType, MessageType, ControlType> {

        protected final RequestParam requestParam;

        protected final Callbackable<Result<DataType>> responseCallback;
        protected final ProtocolResponseHandler<DataType, MessageType, ControlType> responseHandler;

        protected Context context;

        public TypedProtocolTask(
                Context context,
                RequestParam requestParam,
                Callbackable<Result<DataType>> responseCallback
        ) {
            this.context = context;
            this.requestParam = requestParam;
            this.responseCallback = responseCallback;
            // Built once here, so the handler shares this task's parameter and callback.
            this.responseHandler = getResponseHandler();
        }

        protected Request buildRequest() {
            return payProtocol.buildRequest(requestParam);
        }

        /**
         * If building or sending throws, the callback gets code 11 at once on the caller's thread.
         * With a null callback the error is dropped.
         */
        public void execute() {
            try {
                Request request = buildRequest();
                asyncClient.send(context, request.retry, request.httpRequest, responseHandler);
            } catch (Exception e) {
                if (responseCallback != null) {
                    responseCallback.callback(new TypedResult<>(
                            11, 1,
                            e));
                }
            }
        }

        protected ProtocolResponseHandler<DataType, MessageType, ControlType>
        getResponseHandler() {
            return new ProtocolResponseHandler<>(requestParam, responseCallback);
        }
    }

    protected static class ProtocolResponseHandler<DataType, MessageType, ControlType>
            extends AsyncHttpResponseHandler {

        protected final RequestParam requestParam;

        protected final Callbackable<Result<DataType>> responseCallback;

        public ProtocolResponseHandler(RequestParam requestParam,
                                       Callbackable<Result<DataType>> responseCallback) {
            this.requestParam = requestParam;
            this.responseCallback = responseCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            // ThreadContext.check runs before every message is handled.
            ThreadContext.check();
            super.handleMessage(msg);
        }

        @Override
        public void onCancel() {
            super.onCancel();
            if (responseCallback != null) {
                responseCallback.callback(new TypedResult<>(
                        12, 1,
                        new Exception("process cancelled")));
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (responseCallback != null) {
                responseCallback.callback(new TypedResult<>(
                        11, 1,
                        error));
            }
        }

        @Override
        public void onSuccess(String content) {
            if (responseCallback != null) {
                TypedResult<DataType, MessageType, ControlType> result;
                // As in the synchronous overload: empty content gives 11, a parse error gives 13.
                if (TextUtils.isEmpty(content)) {
                    result = new TypedResult<>(11,
                            1, new Exception("content is null"));
                } else {
                    try {
                        result = payProtocol.parseResult(requestParam, content);

                        // If a subclass's onSuccess returns true, the result is treated as handled
                        // and responseCallback is not called.
                        if (onSuccess(result)) {
                            return;
                        }
                    } catch (Exception e) {
                        result = new TypedResult<>(13,
                                1, e);
                    }
                }

                responseCallback.callback(result);
            }
        }

        /**
         * By default returns false, so every parsed result reaches responseCallback.
         */
        protected boolean onSuccess(TypedResult<DataType, MessageType, ControlType> result) {
            return false;
        }
    }
}
