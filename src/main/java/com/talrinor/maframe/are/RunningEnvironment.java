/*
 * Static holder set once by init, which getClassLoader and callClass read.
 */
package com.talrinor.maframe.are;

import android.content.Context;

import java.util.concurrent.Callable;

/**
 * The application the payment code runs in: its context and class loader. init must run before
 * any of the payment screens or requests.
 */
public class RunningEnvironment {

    public static Context sAppContext = null;

    private static ClassLoader sClassLoader = null;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept instead of the given one, so an Activity passed in is
        // not held; a context that returns none is kept as given.
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sClassLoader = sAppContext.getClassLoader();
    }

    public static ClassLoader getClassLoader() {
        return sClassLoader;
    }

    /**
     * Runs callable with the thread's context class loader set to the application's, then puts
     * the previous loader back.
     */
    public static <T> T callClass(Callable<T> callable) throws Exception {
        Thread current = Thread.currentThread();
        ClassLoader previous = current.getContextClassLoader();
        // Before init the loader is null, and the callable runs under the thread's current loader.
        if (sClassLoader != null) {
            current.setContextClassLoader(sClassLoader);
        }
        try {
            return callable.call();
        } finally {
            // finally puts the previous loader back even when the callable throws, and the
            // exception is passed on.
            current.setContextClassLoader(previous);
        }
    }
}
