/*
 * Implements ResultNotifier with empty callbacks: a report sent with it always starts, and its
 * result and any verification failure are dropped.
 */
package com.branorio.bury.net;

import com.talrinor.maframe.Result;
import com.talrinor.maframe.ResultNotifier;

/**
 * Notifier for fire-and-forget reports: it lets the send start and ignores the outcome. Override
 * notifyStart to hold a report back, e.g. while offline.
 */
public class BuryResultNotifier<DataType> implements ResultNotifier<DataType> {

    @Override
    public boolean notifyStart() {
        return true;
    }

    @Override
    public void notifyInternalVerifyFailure(String message) {
    }

    @Override
    public void notifyResult(Result<DataType> result) {
    }
}
