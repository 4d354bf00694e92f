/*
 * Base handler that a request calls through ResultNotifier. notifyStart runs on the calling
 * thread, while notifyResult and notifyInternalVerifyFailure switch to the main thread and then
 * sort the outcome into one of the protected hooks that subclasses override. Cancellation is a
 * single flag, set by onCancel or, for every handler attached to a context, by cancel(context);
 * once it is set, later results are dropped without any hook. All instances share a static map
 * from context to attached handlers, guarded by its own lock, which attach fills and detach
 * empties when a result is delivered.
 */
package com.talrinor.maframe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Turns a request's stages into UI callbacks, always on the main thread. A successful result
 * goes to onSuccess, a failure inside the client to onFailure, a refusal by the server to
 * onVerifyFailure; onFinish follows every result. Handlers attached to a context are dropped by
 * cancel(context).
 */
public class ResultHandler<DataType> implements ResultNotifier<DataType>, com.talrinor.maframe.concurrent.CancelListener {

    /**
     * Handlers attached to each context that have not yet received their result; every access
     * holds the lock on this map.
     */
    private static final Map<Context, List<ResultHandler<?>>> sPending = new WeakHashMap<>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Context mContext = null;

    /**
     * volatile because cancel and onCancel may set it on one thread while a worker or the main
     * thread reads it.
     */
    private volatile boolean mCancelled = false;

    /**
     * Drops the results of every handler attached to context that has not finished yet.
     */
    public static void cancel(Context context) {
        if (context == null) {
            return;
        }
        List<ResultHandler<?>> handlers;
        synchronized (sPending) {
            // The whole list is removed first, so later detach calls for these handlers find
            // nothing to remove.
            handlers = sPending.remove(context);
        }
        if (handlers != null) {
            for (ResultHandler<?> handler : handlers) {
                handler.mCancelled = true;
            }
        }
    }

    /** The user cancelled the request's progress dialog: its result is dropped. */
    @Override
    public void onCancel(int action) {
        mCancelled = true;
    }

    /**
     * Ties this handler to context, so that cancel(context) drops its result.
     */
    public void attach(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        synchronized (sPending) {
            List<ResultHandler<?>> handlers = sPending.get(context);
            if (handlers == null) {
                handlers = new ArrayList<>();
                sPending.put(context, handlers);
            }
            handlers.add(this);
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public boolean notifyStart() {
        // A cancelled handler refuses to start, so the request is dropped before it is sent.
        return !mCancelled && onStart();
    }

    @Override
    public void notifyInternalVerifyFailure(final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled) {
                    onInternalVerifyFailure(message);
                }
                // Runs even when cancelled, so the handler always leaves the map.
                detach();
            }
        });
    }

    @Override
    public void notifyResult(final Result<DataType> result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A cancelled handler gets neither a hook nor onFinish.
                if (mCancelled) {
                    return;
                }
                try {
                    // finally makes detach and onFinish run after the hook even if the hook
                    // throws.
                    dispatch(result);
                } finally {
                    detach();
                    onFinish();
                }
            }
        });
    }

    /**
     * A missing result counts as a failure inside the client.
     */
    protected void dispatch(Result<DataType> result) {
        // Checked in this order: null counts as failure 11 with no message, and code OK goes to
        // onSuccess. A non-OK code with ERROR_INTERNAL goes to onFailure, and every other code to
        // onVerifyFailure, so code 5 with errorType 0 calls onVerifyFailure(message).
        if (result == null) {
            onFailure(11, null);
        } else if (result.isSuccess()) {
            onSuccess(result.obj, result.message);
        } else if (result.isInternalError()) {
            onFailure(result.code, result.message);
        } else {
            onVerifyFailure(result.message);
        }
    }

    /**
     * Returning false drops the request before it is sent.
     */
    protected boolean onStart() {
        return true;
    }

    protected void onSuccess(DataType data, String message) {
    }

    protected void onFailure(int code, String message) {
    }

    protected void onVerifyFailure(String message) {
    }

    protected void onInternalVerifyFailure(String message) {
    }

    protected void onFinish() {
    }

    /**
     * Removes this instance by identity and drops the context's list once it is empty. It then
     * clears mContext, so a second call does nothing.
     */
    private void detach() {
        if (mContext == null) {
            return;
        }
        synchronized (sPending) {
            List<ResultHandler<?>> handlers = sPending.get(mContext);
            if (handlers != null) {
                Iterator<ResultHandler<?>> it = handlers.iterator();
                while (it.hasNext()) {
                    if (it.next() == this) {
                        it.remove();
                    }
                }
                if (handlers.isEmpty()) {
                    sPending.remove(mContext);
                }
            }
        }
        mContext = null;
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, before the notify call returns; on any other
        // thread it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
