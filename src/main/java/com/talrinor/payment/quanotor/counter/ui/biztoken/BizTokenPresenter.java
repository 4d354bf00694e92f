/*
 * Presenter of BizTokenFragment, registering itself with the fragment in its constructor. submit
 * sends the password through CounterApi.paySet with setType "pwd", using the session keys held by
 * the host. On success, onPaySet unwinds the fragment back stack and hands the host's pay config
 * back to CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.biztoken;

import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.request.CounterApi;
import com.talrinor.payment.quanotor.counter.request.ToastResultHandler;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

/**
 * Sets the typed pay password under the guide's business token; once set, the cashier goes on to
 * the pay page with nothing left to set up.
 */
public class BizTokenPresenter {

    protected final BizTokenFragment view;
    protected final String bizTokenKey;
    protected final CounterHost host;

    public BizTokenPresenter(BizTokenFragment view, String bizTokenKey, CounterHost host) {
        this.view = view;
        this.bizTokenKey = bizTokenKey;
        this.host = host;
        // Binding here gives the fragment its presenter as soon as one is built, so the fragment
        // must exist first.
        view.setPresenter(this);
    }

    public void submit(String password) {
        // sessionKey comes from the host's order param and payId from the host, so both must be
        // set before the user taps confirm.
        new CounterApi(view.getActivity()).paySet(host.orderPayParam.sessionKey, host.payId, bizTokenKey, "pwd", password,
                new ToastResultHandler<DisplayData>() {
                    @Override
                    protected boolean onStart() {
                        // No loading is shown once the fragment is detached, and that outcome is
                        // what onStart returns.
                        return view.isAdded() && view.showLoading();
                    }

                    @Override
                    protected void onSuccess(DisplayData data, String message) {
                        // The reply may arrive after the fragment has left its activity, and this
                        // check skips the cast and the back stack change in that case. The
                        // returned DisplayData is not read; the host's stored config is updated
                        // instead.
                        if (view.isAdded()) {
                            // getCPActivity is cast, so the fragment must be hosted by
                            // CounterActivity.
                            onPaySet((CounterActivity) view.getCPActivity(), host);
                        }
                    }

                    @Override
                    protected void onFinish() {
                        if (view.isAdded()) {
                            view.dismissLoading();
                        }
                    }
                });
    }

    /**
     * Closes the setting screens and hands the pay config, with nothing left to set, back to the
     * activity.
     */
    public static void onPaySet(CounterActivity activity, CounterHost host) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry at once, so all
        // setting screens close before the config is handed on.
        activity.getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // host.payConfig and its displayData must be non-null; clearing needSet first means
        // onPayConfigReady receives a config with nothing left to set.
        host.payConfig.displayData.setNeedSet(false);
        activity.onPayConfigReady(host.payConfig);
    }
}
