/*
 * Drives the installment plan screen for the channel that CounterHost returns from
 * getCommendChannel. start caches that channel and fills the header, title, remark and plans only
 * if it exists. The other methods read the cached channel, so start must run first. A chosen plan
 * is written into the channel and the shared CouponSelection, and then the host activity navigates
 * back.
 */
package com.talrinor.payment.quanotor.counter.ui.fenqiplan;

import android.util.Log;

import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.FenqiPlan;
import com.talrinor.payment.quanotor.counter.ui.selection.CouponSelection;
import com.talrinor.payment.quanotor.counter.ui.installment.InstallmentFragment;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;

public class RecommendFenqiPresenter implements FenqiContract.FenqiPresenter{

    private final FenqiContract.FenqiView view;
    private CombinChannel channel;
    private final CounterHost counterProcessor;
    private CouponSelection fenqiData;

    public RecommendFenqiPresenter(FenqiContract.FenqiView view, CounterHost counterProcessor, CouponSelection fenqiData){
        this.view = view;
        this.counterProcessor = counterProcessor;
        this.fenqiData = fenqiData;
        this.view.setPresenter(this);
    }

    /**
     * Re-reads the recommended channel on each call and reports whether one exists; a null
     * CounterHost also counts as no channel.
     */
    private boolean loadChannel() {
        if (counterProcessor != null) {
            channel = counterProcessor.counterProcessor.getCommendChannel();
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
        // Records the selection and makes this channel the one the counter pays with, before
        // either branch runs.
        fenqiData.planSelected = true;
        counterProcessor.payChannel = channel;

        // The coupon-specific list was shown. The coupon's PlanInfo replaces the channel's own,
        // the coupon id is copied onto the channel, and the flow returns to the
        // InstallmentFragment on the stack. isFullFenqi becomes true, so later reads use
        // channel.planInfo.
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
            // For the full list, only the default plan id changes and the host goes back one
            // fragment.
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
        // After a reset, showPlans reads channel.planInfo and no coupon id is carried into a later
        // selection.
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
        // isFullFenqi picks the plan source and is also passed as canUse: true shows
        // channel.planInfo, false shows the coupon's PlanInfo. Nothing is shown when the chosen
        // source is null.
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
