/*
 * Base for request classes: it sends a request param through the inherited network client, inside
 * a task that reports the reply to a result notifier.
 */
package com.jd.pay.quanotor.core.model;

import android.content.Context;

import com.branorio.network.NetModel;
import com.branorio.network.protocol.RequestParam;
import com.talrinor.maframe.ResultCallbackAdapter;
import com.talrinor.maframe.ResultHandler;
import com.talrinor.maframe.ResultNotifier;
import com.talrinor.maframe.ResultNotifyTask;

/**
 * Base of the request classes of the payment flows. A request's handler is tied to the model's
 * context, so that cancelling the screen's loading drops its result.
 */
public class BaseModel extends NetModel {

    public BaseModel(Context context) {
        super(context);
    }

    /**
     * Sends param; the reply, parsed as the protocol registered for param's class says, goes to
     * notifier.
     */
    protected <DataType> void onlineExecute(final RequestParam param, final ResultNotifier<DataType> notifier) {
        // Only a ResultHandler is attached, and only when the model has a context; any other
        // notifier is used as given.
        if (notifier instanceof ResultHandler && mContext != null) {
            ((ResultHandler<?>) notifier).attach(mContext);
        }
        // The send itself sits in onExecute of a ResultNotifyTask built on the notifier, and the
        // task is passed to the inherited onlineExecute overload.
        onlineExecute(new ResultNotifyTask<DataType>(notifier) {
            @Override
            protected void onExecute() {
                mNetClient.payExecute(param, new ResultCallbackAdapter<DataType>(notifier));
            }
        });
    }
}
