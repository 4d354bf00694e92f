/*
 * Static helper that worker code calls to run on RunningEnvironment's class loader.
 */
package com.talrinor.maframe.concurrent;

import com.talrinor.maframe.are.RunningEnvironment;

/**
 * Keeps the calling thread's context class loader on the one RunningEnvironment runs with, so
 * reply types can be resolved there.
 */
public class ThreadContext {

    private ThreadContext() {
    }

    public static void check() {
        ClassLoader loader = RunningEnvironment.getClassLoader();
        Thread current = Thread.currentThread();
        // Leaves the thread unchanged before init, when the loader is null, and when the loader is
        // already set.
        if (loader != null && current.getContextClassLoader() != loader) {
            current.setContextClassLoader(loader);
        }
    }
}
