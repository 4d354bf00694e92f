/*
 * Argument-less callback whose run method performs an action when invoked.
 */
package com.taldelor.sevenfresh.callback;

public interface Trigger {

    public void run();

}
