/*
 * Base class that holds a context and a NetClient for models that send requests. onlineExecute
 * only starts the given task, and cancel stops both the network work and the pending result
 * delivery for one context.
 */
package com.branorio.network;

import android.content.Context;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.ResultNotifyTask;

/**
 * Base of the models that talk to the server through a NetClient bound to their context.
 */
public class NetModel {

    protected Context mContext;

    protected NetClient mNetClient;

    /**
     * A null context falls back to the application context held by RunningEnvironment.
     */
    public NetModel(Context context) {
        mContext = context;
        // A null context uses NetClient's no-argument constructor, and mContext stays null.
        mNetClient = context == null ? new NetClient() : new NetClient(context);
    }

    /**
     * Runs task; its notifier may refuse the start, and a failure inside the task reaches it as
     * code 11.
     */
    protected void onlineExecute(ResultNotifyTask<?> task) {
        task.execute();
    }

    /**
     * Cancels the requests sent for context and drops the results still due to its handlers.
     */
    public static void cancel(Context context) {
        // Sends are cancelled first and pending results dropped second, so a reply already on its
        // way when its send is cancelled is discarded too.
        NetClient.cancelExecute(context);
        ResultHandler.cancel(context);
    }
}
