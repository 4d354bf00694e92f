/*
 * The url part of CPPayResponse; both values are page addresses exactly as the server sent them.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * Pages of the cashier opened in the browser.
 */
public class UrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** list of the banks whose cards can be added */
    public String supportBankUrl;

    /** page where the account password is changed */
    public String modifyPcPwdUrl;
}
