/*
 * CounterProtocols names this class for the verifyCardInfo and payNewCard actions, where all other
 * actions name Void. A button's btnLink may hold one of the two close constants defined here.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Risk control answer of the server: a dialog with a title, a message and the buttons of
 * controlList.
 */
public class ControlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** btnLink that closes the cashier */
    public static final String CLOSE_COUNTER = "CLOSECOUNTER";
    /** btnLink that closes the cashier and the SDK */
    public static final String CLOSE_SDK = "CLOSESDK";

    public String msgTitle;

    public String msgContent;

    public List<CheckErrorInfo> controlList;

    /** code reported when the dialog is shown */
    public String errorCode;
}
