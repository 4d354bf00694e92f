/*
 * One entry of ControlInfo.controlList; btnLink may hold ControlInfo's CLOSE_COUNTER or CLOSE_SDK
 * value.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * A button of a risk control dialog: its text and the action (btnLink) a tap asks for.
 */
public class CheckErrorInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String btnText;

    public String btnLink;
}
