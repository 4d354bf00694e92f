/*
 * Reply of the access request, as mapped in CounterProtocols. Channels are looked up by id through
 * getPayChannel, and the other fields hold the installment, guide, entry-control and page data.
 */
package com.talrinor.payment.quanotor.counter.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The cashier's answer to an access: the channels the order can be paid with, what the card
 * entry screen may show and the pages it links to.
 */
public class CPPayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** id of the cashier session */
    public String payId;

    /** the amount to pay, e.g. "31.60" */
    public String amount;

    public List<ChannelInfo> payChannelList;

    /** the installment channels */
    public ChannelData channelData;

    /** whether a set-password guide comes first */
    public DisplayData displayData;

    /** note shown at the foot of the guide */
    public String payBottomDesc;

    public CardInputControl certInfo;

    public UrlInfo url;

    /**
     * The channel with id, or null.
     */
    public ChannelInfo getPayChannel(String id) {
        // A null or empty id, or no channel list at all, returns null instead of throwing.
        if (payChannelList == null || TextUtils.isEmpty(id)) {
            return null;
        }
        // Linear scan that skips null entries. With duplicate ids the first in list order wins,
        // e.g. getPayChannel("JDP_ADD_NEWCARD") returns the earliest channel with that id.
        for (ChannelInfo channel : payChannelList) {
            if (channel != null && id.equals(channel.id)) {
                return channel;
            }
        }
        return null;
    }
}
