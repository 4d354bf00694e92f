/*
 * Filled by CounterApi.paySet and sent to paySet, whose reply is DisplayData; BizTokenPresenter
 * sends the password with setType "pwd".
 */
package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.RequestParam;

/**
 * Sets up how the user of a cashier session pays from now on: a pay password ("pwd") or
 * small-amount paying without one ("smallfree"), under the guide's business token.
 */
public class PaySetParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String payId;
    public String bizTokenKey;
    public String setType;
    public String password;
}
