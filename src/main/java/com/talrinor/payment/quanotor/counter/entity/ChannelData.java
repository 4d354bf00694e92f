/*
 * Installment part of the access reply (CPPayResponse.channelData).
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Installment channels of the cashier: the one on top of the first screen and the combined ones,
 * of which the first that offers plans is the recommended one.
 */
public class ChannelData implements Serializable {

    private static final long serialVersionUID = 1L;

    public CombinChannel topChannel;

    public List<CombinChannel> combinList;

    /**
     * Returns the first non-null channel in list order whose planInfo is set, and never looks at
     * topChannel. A planInfo with an empty planList still counts, so [null, A with no plan, B with
     * a plan] gives B.
     */
    public CombinChannel getCommendChannel() {
        if (combinList == null) {
            return null;
        }
        for (CombinChannel channel : combinList) {
            if (channel != null && channel.planInfo != null) {
                return channel;
            }
        }
        return null;
    }
}
