/*
 * Callback run when the user cancels a step, given the caller's action code.
 */
package com.talrinor.maframe.concurrent;

/**
 * Told when the user cancels a running step; action is the caller's code for what to do next.
 */
public interface CancelListener {

    void onCancel(int action);
}
