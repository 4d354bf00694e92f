/*
 * Lets code that delivers values only through Callbackable.callback feed a ResultNotifier.
 */
package com.talrinor.maframe;

import com.talrinor.maframe.concurrent.Callbackable;

/**
 * Hands a result delivered through a Callbackable on to a ResultNotifier.
 */
public class ResultCallbackAdapter<DataType> implements Callbackable<Result<DataType>> {

    private final ResultNotifier<DataType> mNotifier;

    public ResultCallbackAdapter(ResultNotifier<DataType> notifier) {
        mNotifier = notifier;
    }

    @Override
    public void callback(Result<DataType> result) {
        // With no notifier, the result is dropped.
        if (mNotifier != null) {
            mNotifier.notifyResult(result);
        }
    }
}
