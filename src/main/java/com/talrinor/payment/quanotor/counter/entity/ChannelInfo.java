/*
 * A channel of the access reply, found by id through CPPayResponse.getPayChannel. Its token is
 * what pay, verifyCardInfo and payNewCard send to pick the channel.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * One way to pay offered by the cashier, e.g. "JDP_ADD_NEWCARD" for paying with a card not
 * bound yet.
 */
public class ChannelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    /** token the server issued for paying through this channel */
    public String token;

    /** note shown with the channel */
    public String remark;
}
