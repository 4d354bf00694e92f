/*
 * Holds the state that CounterActivity and its screens share for one session. It carries the order
 * and the access answer stored when the session opens, the channel, coupon and plan choices the
 * screens write back, and the status the session ends with. Fields are public and written
 * directly, and the getters only return them.
 */
package com.talrinor.payment.quanotor.counter.ui.pay;

import com.talrinor.maframe.UIData;
import com.talrinor.payment.quanotor.counter.entity.BankCardResult;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ChannelData;
import com.talrinor.payment.quanotor.counter.entity.ChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;

/**
 * Data of one cashier session, kept by CounterActivity as its UIData and read by its screens.
 */
public class CounterHost implements UIData {

    /**
     * Fixed version of the serialized form of this session data.
     */
    private static final long serialVersionUID = 1L;

    /** id of the payment being made */
    public String payId;

    /** the channel the user is paying with; null until one is chosen */
    public ChannelInfo payInfo;

    /** the server's answer to the access */
    public CPPayResponse payResponse;

    /** installment channels of the order */
    public ChannelData counterProcessor;

    /** the order being paid, as sent to open the session */
    public CPOrderPayParam orderPayParam;

    /** the cashier's settings for this session (the access answer) */
    public CPPayResponse payConfig;

    /** how the session ends, e.g. "JDP_PAY_CANCEL"; null while it goes on */
    public String payStatus;

    /**
     * the installment channel the next payment goes through: the one whose coupon or plan the
     * user last chose, the top one while null
     */
    public CombinChannel payChannel;

    /** channel and token the next payment goes through */
    public String payChannelId;
    public String payToken;

    /** the card found for the typed number while paying with a new card */
    public BankCardResult bankCardResult;

    /** the card entry screen clears its number once when it comes back */
    public boolean needClearCardNo;

    /**
     * orderPayParam is null when the activity started without an access param.
     */
    public CPOrderPayParam getOrderPayParam() {
        return orderPayParam;
    }

    public CPPayResponse getPayConfigInfo() {
        return payConfig;
    }

    public String getPayId() {
        return payId;
    }

    public CPPayResponse getPayResponse() {
        return payResponse;
    }
}
