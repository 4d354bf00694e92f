/*
 * Serializable pair read by SmsCodeParser.parseCode, which compiles pattern again on every call.
 */
package com.jd.pay.quanotor.core.sms;

import java.io.Serializable;

/**
 * A trusted SMS sender and, optionally, the pattern whose first group is the check code in its
 * messages.
 */
public class SmsRule implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sender;

    public String pattern;
}
