/*
 * Runs the installment plan screen for the channel held in CounterHost's topChannel field. start
 * loads that channel and only then shows the header, title, remark and plan list. Every later
 * method uses the cached channel, so start has to come first. Picking a plan updates both the
 * channel and the shared CouponSelection, then asks the host activity to leave this screen.
 */
package com.talrinor.payment.quanotor.counter.ui.fenqiplan;

import android.util.Log;

import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.FenqiPlan;
import com.talrinor.payment.quanotor.counter.ui.selection.CouponSelection;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.FenqiContract.FenqiPresenter;
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.FenqiContract.FenqiView;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

public class TopFenqiPresenter implements FenqiPresenter{

    private final FenqiView view;
    private CombinChannel channel;
    private final CounterHost counterProcessor;
    private CouponSelection fenqiData;

    public TopFenqiPresenter(FenqiView view, CounterHost counterProcessor, CouponSelection fenqiData){
        this.view = view;
        this.counterProcessor = counterProcessor;
        this.fenqiData = fenqiData;
        this.view.setPresenter(this);
    }

    /**
     * Caches topChannel and returns whether it is set; without a CounterHost nothing is loaded.
     */
    private boolean loadChannel() {
        if (counterProcessor != null) {
            channel = counterProcessor.counterProcessor.topChannel;
            return channel != null;
        } else {
            return false;
        }
    }

    @Override
    public void start() {
        if (loadChannel()) {
            showCouponHeader();
            showChannelTitle();
            showRemark();
            showPlans();
        }
    }

    @Override
    public void onPlanSelected(FenqiPlan plan) {
        // The selection flag and the pay channel are set in both branches below.
        fenqiData.planSelected = true;
        counterProcessor.payChannel = channel;

        // The plans came from the coupon data: the channel adopts that PlanInfo and the coupon id,
        // switches to the full-list mode, and navigation jumps back to the InstallmentFragment.
        // Example: coupon "c1" with plan pid "6" leaves the channel with defaultCouponId "c1" and
        // defaultPlanId "6".
        if (!fenqiData.isFullFenqi) {
            fenqiData.isFullFenqi = true;
            channel.getCouponInfo().defaultCouponId = fenqiData.defaultCouponId;
            channel.planInfo = fenqiData.couponData.planInfo;
            channel.planInfo.defaultPlanId = plan.pid;
            Log.d("分期选择页面isFullFenQi false", "设置defaultCouponId " + fenqiData.defaultCouponId);
            Log.d("分期选择页面isFullFenQi false", "设置defaultPlanId " + plan.pid);
            Log.d("分期选择页面isFullFenQi false", "选择分期信息 " + plan.selectInfo);
            if (view.getCPActivity() != null) {
                view.getCPActivity().backToStackFragment(InstallmentFragment.class);
            }
        } else {
            // The channel already owns the list, so setting the default plan id and going back one
            // fragment is enough.
            channel.planInfo.defaultPlanId = plan.pid;
            if (view.getCPActivity() != null) {
                view.getCPActivity().backToFragment();
                Log.d("分期选择页面isFullFenQi true", "设置defaultPlanId " + plan.pid);
                Log.d("分期选择页面isFullFenQi true", "选择分期信息 " + plan.info);
            }
        }
    }

    @Override
    public void onCouponReset() {
        // Forces the full-list mode and clears the coupon id.
        fenqiData.isFullFenqi = true;
        fenqiData.defaultCouponId = "";

    }

    public void showCouponHeader() {
        view.showCouponHeader();
    }

    public void showChannelTitle() {
        view.showChannelTitle();
    }

    public void showRemark() {
        view.showRemark(channel.remark);
    }

    /**
     * 显示分期选项
     */
    public void showPlans() {
        // The same flag decides both which PlanInfo is shown and the canUse value sent with it; a
        // missing PlanInfo leaves the view untouched.
        if (fenqiData.isFullFenqi) {
            if (channel.planInfo != null) {
                view.showPlans(channel.planInfo, fenqiData.isFullFenqi);
            }
        } else {
            if (fenqiData.couponData != null && fenqiData.couponData.planInfo != null) {
                view.showPlans(fenqiData.couponData.planInfo, fenqiData.isFullFenqi);
            }
        }
    }


}
