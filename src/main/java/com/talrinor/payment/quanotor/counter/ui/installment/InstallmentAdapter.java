/*
 * Reuses the shared plan row adapter for the installment page, drawn with canUse false, and
 * replaces only the tap on a row. A tap makes that plan the default of the shared PlanInfo and
 * makes the recommended channel the one CounterActivity pays through. It then leaves the page.
 */
package com.talrinor.payment.quanotor.counter.ui.installment;

import android.view.View;

import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.FenqiPlan;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.FenqiPlanAdapter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

/**
 * Written for this project: the rows of the installment page, the recommended channel's plans.
 * A row chooses its plan: the next payment goes through the recommended channel with it, and
 * the page goes back to the pay page.
 */
public class InstallmentAdapter extends FenqiPlanAdapter {

    private final CPActivity activity;
    private final PlanInfo planInfo;
    private final CounterHost payDelegate;

    public InstallmentAdapter(CPActivity activity, PlanInfo planInfo, CounterHost payDelegate) {
        super(activity, planInfo, false);
        this.activity = activity;
        this.planInfo = planInfo;
        this.payDelegate = payDelegate;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, FenqiPlan plan) {
        super.bindViewHolder(holder, plan);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's view tag is cast to FenqiPlan. The PlanInfo is changed in place, so
                // the pay page shows the chosen plan when it is redrawn.
                planInfo.defaultPlanId = ((FenqiPlan) view.getTag()).pid;
                payDelegate.payChannel = payDelegate.counterProcessor.getCommendChannel();
                // CounterActivity handles back from the installment page by removing it and
                // showing the pay page again.
                activity.onBackPressed();
            }
        });
    }
}
