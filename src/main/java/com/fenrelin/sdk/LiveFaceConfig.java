/*
 * A mutable settings holder whose public fields the host sets directly before a capture starts.
 */
package com.fenrelin.sdk;

import entity.BussinessInfo;

/**
 * Settings of one liveness capture.
 */
public class LiveFaceConfig {

    /**
     * 0: the result data goes to the callback as is; 1: it is first wrapped into a face verify
     * request built from bussinessInfo.
     */
    public int returnDataType = 0;

    public BussinessInfo bussinessInfo;
}
