/*
 * View contract for payment screens: it accepts its presenter, shows and hides loading, and
 * reports whether it is still attached so callers can drop late replies.
 */
package com.jd.pay.quanotor;

/**
 * View side of a payment screen driven by a presenter of type P.
 */
public interface BaseView<P> {

    void setPresenter(P presenter);

    /**
     * Returns false when the loading could not be shown, e.g. without network.
     */
    boolean showLoading(String message);

    void dismissLoading();

    /**
     * False once the screen is gone, so late replies leave it alone.
     */
    boolean isViewAdded();
}
