/*
 * Single-method callback that delivers a value once it is ready.
 */
package com.talrinor.maframe.concurrent;

/**
 * Receives a value produced later, usually on another thread.
 */
public interface Callbackable<DataType> {

    void callback(DataType data);
}
