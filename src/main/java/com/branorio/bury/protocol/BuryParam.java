/*
 * A RequestParam holding one report as one string; BuryProtocol maps this class to the
 * single-event action.
 */
package com.branorio.bury.protocol;

import com.branorio.network.protocol.RequestParam;

/**
 * Request body of a single online report; data is the serialized EventParam.
 */
public class BuryParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String data;
}
