/*
 * Plain serializable holder that the inputs fill in getTipContent; any field left at 0 means that
 * part of the tip is not shown.
 */
package com.jd.pay.quanotor.widget.edit;

import java.io.Serializable;

/**
 * What the tip dialog of an input shows: an icon, a title and a description, as resource ids
 * (0 for none).
 */
public class TipContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public int iconResId = 0;

    public int titleResId = 0;

    public int descResId = 0;
}
