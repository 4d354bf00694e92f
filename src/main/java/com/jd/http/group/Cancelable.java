/*
 * One-method contract a host calls to stop work registered with it, such as a RequestFlowListener.
 */
package com.jd.http.group;

/**
 * Work that the host cancels when it is destroyed.
 */
public interface Cancelable {
    void cancel();
}
