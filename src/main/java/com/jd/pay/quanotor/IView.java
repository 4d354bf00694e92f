/*
 * Bind-card view contract shaped like BaseView, with hideLoading in place of dismissLoading.
 */
package com.jd.pay.quanotor;

/**
 * View side of a bind-card screen driven by a presenter of type P.
 */
public interface IView<P> {

    void setPresenter(P presenter);

    boolean showLoading(String message);

    void hideLoading();

    boolean isViewAdded();
}
