package com.talrinor.payment.quanotor.counter.ui.pay;

import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ChannelData;
import com.talrinor.payment.quanotor.counter.entity.ChannelInfo;

/**
 * Data of one cashier session, kept by CounterActivity as its UIData and read by its screens.
 */
public class CounterHost implements UIData {

    private static final long serialVersionUID = 1L;

    /** id of the payment being made */
    public String payId;

    /** the channel the user is paying with; null until one is chosen */
    public ChannelInfo payInfo;

    /** the server's answer to the access */
    public CPPayResponse payResponse;

    /** installment channels of the order */
    public ChannelData counterProcessor;

    public String getPayId() {
        return payId;
    }

    public CPPayResponse getPayResponse() {
        return payResponse;
    }
}
