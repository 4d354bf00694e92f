/*
 * Gives each reporting model its context and its own NetClient. onlineExecute wraps a send in a
 * ResultNotifyTask, so the request runs asynchronously and the outcome reaches the caller's
 * notifier through a ResultCallbackAdapter.
 */
package com.branorio.bury.net;

import android.content.Context;

import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.ResultCallbackAdapter;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.ResultNotifyTask;

/**
 * Base of the reporting models: a bury NetClient bound to the model's context.
 */
public class NetModel {

    protected Context mContext;

    protected NetClient mNetClient;

    public NetModel(Context context) {
        mContext = context;
        mNetClient = new NetClient(context);
    }

    /**
     * Sends param asynchronously once notifier (which may be null) agrees to start; the result
     * goes back to notifier.
     */
    protected <DataType> void onlineExecute(final RequestParam param, final ResultNotifier<DataType> notifier) {
        // Each call builds and starts a new task, so one model can have several sends in flight on
        // the same NetClient.
        new ResultNotifyTask<DataType>(notifier) {
            @Override
            protected void onExecute() {
                // The adapter passes the outcome back to the same notifier that allowed the start.
                mNetClient.<DataType, Object, Object>payExecute(param, new ResultCallbackAdapter<DataType>(notifier));
            }
        }.execute();
    }
}
