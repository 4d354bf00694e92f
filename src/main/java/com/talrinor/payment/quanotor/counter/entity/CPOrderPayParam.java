/*
 * Request param of the access call and also the holder of the session's keys. CounterProtocols
 * maps this class to the access URL, and verifyCardInfo later reads sessionKey, payId and
 * encryptCardNo from the same object.
 */
package com.talrinor.payment.quanotor.counter.entity;

import com.branorio.network.protocol.RequestParam;

/**
 * The order a cashier session pays, as the merchant app handed it over (see AccessParam), sent
 * to open the session; later requests of the session carry it with the session's payId.
 */
public class CPOrderPayParam extends RequestParam {

    private static final long serialVersionUID = 1L;

    public String merchant;
    public String orderId;
    public String signData;
    public String sessionKey;
    public String source;
    public String mode;
    /**
     * The constructor does not set this field, and verifyCardInfo copies whatever it holds at call
     * time.
     */
    public String payId;
    /** the card number the server gave encrypted for the card entry screen */
    public String encryptCardNo;

    /**
     * access must not be null. Its values are copied once, so later changes to the AccessParam do
     * not reach this param.
     */
    public CPOrderPayParam(AccessParam access) {
        merchant = access.getMerchant();
        orderId = access.getOrderId();
        signData = access.getSignData();
        sessionKey = access.getSessionKey();
        source = access.getSource();
        mode = access.getMode();
    }
}
