/*
 * Creates one Handler on the main looper on first use so that any thread can post work to the UI
 * thread.
 */
package com.taldelor.sevenfresh.util;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    private static Handler mainHandler = null;

    public static Handler getMainHandler() {
        if (mainHandler != null) {
            return mainHandler;
        }
        // The lock is taken only while no handler exists yet; the second null check stops two
        // threads from each creating one.
        synchronized (MainThread.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }

        return mainHandler;
    }

    public static void post(final Runnable runnable) {
        getMainHandler().post(runnable);
    }
}
