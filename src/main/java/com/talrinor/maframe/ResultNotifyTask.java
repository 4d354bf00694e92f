/*
 * Base for request steps: subclasses put the work in onExecute, and callers run it through
 * execute.
 */
package com.talrinor.maframe;

/**
 * A request step whose outcome goes to a ResultNotifier. execute() asks the notifier to start
 * and then runs onExecute; an exception thrown by onExecute is reported as failure 11.
 */
public abstract class ResultNotifyTask<DataType> {

    protected final ResultNotifier<DataType> mNotifier;

    public ResultNotifyTask(ResultNotifier<DataType> notifier) {
        mNotifier = notifier;
    }

    public void execute() {
        // A null notifier skips the start check, so onExecute always runs.
        if (mNotifier != null && !mNotifier.notifyStart()) {
            return;
        }
        try {
            onExecute();
        } catch (Exception e) {
            if (mNotifier != null) {
                mNotifier.notifyResult(new Result<DataType>(11, Result.ERROR_INTERNAL, e));
            }
        }
    }

    protected abstract void onExecute();
}
