/*
 * Filled only by CounterApi.verifyCardInfo, which takes sessionKey, payId and encryptCardNo from
 * the order param, and the number, name and token from its caller. Both card number fields can be
 * set at once.
 */
package com.talrinor.payment.quanotor.counter.request;

import com.branorio.network.protocol.RequestParam;

/**
 * A card number typed in the cashier, to be looked up for paying with a new card.
 */
public class CardVerifyParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String sessionKey;
    public String payId;
    public String token;
    public String cardNo;
    public String encryptCardNo;
    public String fullName;
}
