/*
 * Filled by CounterApi.payNewCard and sent to payNewCard; bankCard carries the whole card object.
 */
package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.RequestParam;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo2;

/**
 * Pays a cashier session with a new card and the details typed for it.
 */
public class NewCardPayParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String payId;
    public String token;
    public BankCardInfo2 bankCard;
}
