/*
 * Holds static SDK state only; the private constructor keeps the class from being instantiated.
 */
package com.jd.pay.quanotor;

/**
 * Entry state of the payment SDK shared by its flows.
 */
public class JDPay {

    /**
     * Business flag of the flow now running, e.g. "JDPAY_PAYCODE_BINDCAED" while a card is bound
     * for the payment code.
     */
    public static String mUnify = null;

    private JDPay() {
    }
}
