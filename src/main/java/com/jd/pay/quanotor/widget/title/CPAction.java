/*
 * Serializable pair of strings: the text shown for a title bar menu entry and its action name.
 */
package com.jd.pay.quanotor.widget.title;

import java.io.Serializable;

/**
 * A menu entry a page puts on the title bar: its text and the page's function to call.
 */
public class CPAction implements Serializable {

    private static final long serialVersionUID = 1L;

    public String menuTitle;

    public String menuAction;
}
