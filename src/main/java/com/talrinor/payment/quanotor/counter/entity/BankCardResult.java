/*
 * Reply of the verifyCardInfo request, as CounterProtocols maps it.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * The cashier's answer to a typed card number: the card found and the token the new-card payment
 * goes on with.
 */
public class BankCardResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String token;
    public BankCardInfo2 bankCardInfo;

    /**
     * True only when the result, its card and the card's certInfo are all present; a card with a
     * null certInfo fails.
     */
    public static boolean checkData(BankCardResult data) {
        return data != null && data.bankCardInfo != null && data.bankCardInfo.certInfo != null;
    }
}
