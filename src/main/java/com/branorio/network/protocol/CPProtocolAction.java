/*
 * Immutable description of one action: its URL, the reply types to parse, and whether a send may
 * be retried.
 */
package com.branorio.network.protocol;

import java.lang.reflect.Type;

/**
 * Where a request param is posted and how its reply is read: resultType for resultData,
 * messageType for resultMsg and controlType for resultCtrl (null or Void.class skips the field).
 */
public class CPProtocolAction {

    public final String url;

    /**
     * The field is a Type rather than a Class, so generic types such as parameterized lists can be
     * described.
     */
    public final Type resultType;

    public final Type messageType;

    public final Type controlType;

    /** true when a failed send may be repeated */
    public final boolean retry;

    public CPProtocolAction(String url, Type resultType) {
        // The short form reads resultMsg as a String, skips resultCtrl through Void.class, and
        // never retries.
        this(url, resultType, String.class, Void.class, false);
    }

    public CPProtocolAction(String url, Type resultType, Type messageType, Type controlType, boolean retry) {
        this.url = url;
        this.resultType = resultType;
        this.messageType = messageType;
        this.controlType = controlType;
        this.retry = retry;
    }
}
