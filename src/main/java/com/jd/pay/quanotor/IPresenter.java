/*
 * Single-method presenter contract paired with IView, which receives it through setPresenter.
 */
package com.jd.pay.quanotor;

/**
 * Presenter of a bind-card screen; start fills the view from the presenter's data.
 */
public interface IPresenter {

    void start();
}
