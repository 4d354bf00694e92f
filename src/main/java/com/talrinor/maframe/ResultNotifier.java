/*
 * Contract between a request and its handler: notifyStart before sending,
 * notifyInternalVerifyFailure when a local check fails, and notifyResult with the outcome.
 */
package com.talrinor.maframe;

/**
 * Receives the stages of one request: its start, a local check that failed before sending, and
 * its result.
 */
public interface ResultNotifier<DataType> {

    /**
     * Returns false to drop the request before it is sent.
     */
    boolean notifyStart();

    void notifyInternalVerifyFailure(String message);

    void notifyResult(Result<DataType> result);
}
