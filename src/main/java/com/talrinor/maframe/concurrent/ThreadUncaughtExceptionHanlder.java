/*
 * Uncaught-exception handler that logs the failure under the tag "maframe" with the thread's name,
 * and does nothing else.
 */
package com.talrinor.maframe.concurrent;

import android.util.Log;

/**
 * Logs errors that would otherwise end a worker thread, so the work around them can go on.
 */
public class ThreadUncaughtExceptionHanlder implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "maframe";

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught in " + (thread != null ? thread.getName() : "?"), ex);
    }

    /**
     * For catch blocks: logs the error as if it were uncaught in the current thread.
     */
    public void uncaughtException(Throwable ex) {
        uncaughtException(Thread.currentThread(), ex);
    }
}
