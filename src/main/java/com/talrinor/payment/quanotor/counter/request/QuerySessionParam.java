/*
 * Filled by CounterApi.querySession; the reply is PayResultData.
 */
package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.RequestParam;

/**
 * Asks where the payment of a cashier session stands.
 */
public class QuerySessionParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String payId;
}
