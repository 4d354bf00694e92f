/*
 * Installs itself as the process-wide default uncaught exception handler and logs each crash with
 * its stack trace. It then passes the crash on to the handler that was installed before init, so
 * that handler still runs.
 */
package com.weltetia.jdpush_new.util;

import android.content.Context;

import com.weltetia.jdpush_new.log.Log;

/**
 * Logs a crash of the push process before the previous handler deals with it.
 */
public class JdPushCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "JdPushCrash";

    private static JdPushCrashHandler instance;

    private Thread.UncaughtExceptionHandler previous;

    public static synchronized JdPushCrashHandler getInstance() {
        if (instance == null) {
            instance = new JdPushCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Comparing with this keeps a second init from storing this handler as its own previous
        // one, which would make uncaughtException call itself endlessly.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "crash in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        // With no earlier handler, the crash is only logged here.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
