/*
 * Reply type that CounterProtocols gives to the pay, querySession and payNewCard requests, so all
 * three report their outcome in one shape.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Where a cashier session's payment stands: payStatus "JDP_PAY_SUCCESS" once the money arrived,
 * else e.g. "JDP_PAY_FAIL", with the server's errorCode.
 */
public class PayResultData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String payStatus;
    public String errorCode;
}
