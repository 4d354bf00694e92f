/*
 * Sends one paySet request built from the host's session key, pay id and biz token key, together
 * with the literal "smallfree" and a null argument. On success, control passes to
 * BizTokenPresenter.onPaySet, which needs the activity to be a CounterActivity. The handler shows
 * a progress indicator when the request starts and dismisses it when the request finishes.
 */
package com.talrinor.payment.quanotor.payflow;

import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.request.CounterApi;
import com.talrinor.payment.quanotor.counter.request.ToastResultHandler;
import com.talrinor.payment.quanotor.counter.ui.biztoken.BizTokenPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

/**
 * Turns on small-amount paying without a password for the user of the cashier session, then
 * goes on to the pay page.
 */
public class PayFlowHelper {

    private final CPActivity activity;
    private final CounterHost host;

    public PayFlowHelper(CPActivity activity, CounterHost host) {
        this.activity = activity;
        this.host = host;
    }

    public void start() {
        // This follows the same chain as PwdSetupPresenter, so payConfig, displayData and the pay
        // set info must all be present or this line throws.
        String bizTokenKey = host.payConfig.displayData.getPaySetInfo().getBizTokenKey();
        new CounterApi(activity).paySet(host.orderPayParam.sessionKey, host.payId, bizTokenKey, "smallfree", null,
                new ToastResultHandler<DisplayData>() {
                    @Override
                    protected boolean onStart() {
                        return activity.showNetProgress(null);
                    }

                    @Override
                    protected void onSuccess(DisplayData data, String message) {
                        // The cast throws ClassCastException when start was given a CPActivity
                        // that is not a CounterActivity.
                        BizTokenPresenter.onPaySet((CounterActivity) activity, host);
                    }

                    @Override
                    protected void onFinish() {
                        activity.dismissProgress();
                    }
                });
    }
}
