/*
 * Carried in CPPayResponse and returned by paySet. BizTokenPresenter.onPaySet clears needSet on
 * the stored pay config before handing that config back.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/**
 * How the cashier opens: whether the user is first guided to set a pay password or small-amount
 * password-free paying, and that guide's texts.
 */
public class DisplayData implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean needSet;

    private PaySetInfo2 paySetInfo;

    public boolean isNeedSet() {
        return needSet;
    }

    public void setNeedSet(boolean needSet) {
        this.needSet = needSet;
    }

    public PaySetInfo2 getPaySetInfo() {
        return paySetInfo;
    }
}
