/*
 * Single-method presenter contract paired with BaseView, which receives it through setPresenter.
 */
package com.jd.pay.quanotor;

/**
 * Presenter of a payment screen; start fills the view from the presenter's data.
 */
public interface BasePresenter {

    void start();
}
