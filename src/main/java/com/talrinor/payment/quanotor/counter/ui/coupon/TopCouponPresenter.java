/*
 * Runs the coupon picker for counterProcessor.topChannel. start loads that channel, sets up the
 * title bar and lists its coupons. A pick, or the no-coupon button, may request the coupon's
 * plans. The reply then either updates the channel and returns, or opens a ConfirmFragment driven
 * by a TopFenqiPresenter for a new plan choice. The shared CouponSelection holds the outcome,
 * while plan keeps the prior planResult so saveSelection can put it back.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.util.Log;

import com.talrinor.maframe.ResultHandler;
import com.talrinor.payment.quanotor.counter.request.CounterApi;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.talrinor.payment.quanotor.counter.entity.CombinChannel;
import com.talrinor.payment.quanotor.counter.entity.PlanResult;
import com.talrinor.payment.quanotor.counter.ui.selection.CouponSelection;
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.ConfirmFragment;
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.TopFenqiPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;
import com.jd.pay.quanotor.widget.MessageToast;

/**
 * 首页分期 优惠券选择Presenter
 */

public class TopCouponPresenter implements CouponContract.Presenter {

    private final CouponContract.View2 view;

    private final CounterHost payDelegate;

    /**
     * Loaded by loadChannel in start. onCouponSelected, refreshCoupons and the request path all
     * dereference it, so they rely on start having found a channel.
     */
    private CombinChannel channel;
    private CouponSelection selection;
    /**
     * Previous selection.planResult, copied by syncPlan at the moment a non-empty result arrives;
     * saveSelection writes it back.
     */
    private PlanResult plan;

    public TopCouponPresenter(CouponContract.View2 view, CounterHost payDelegate, final CouponSelection selection) {
        this.view = view;
        this.payDelegate = payDelegate;
        this.selection = selection;
        this.view.setPresenter(this);
    }


    private ChannelCoupon findCoupon(String couponID,String defaultPlanId)
    {
        // 获取优惠券
      return channel.getChannelCoupon(couponID,defaultPlanId);
    }


    // 读取首页渠道，读取成功时返回 true
    private boolean loadChannel(){
        // True only when payDelegate exists and topChannel is set. Otherwise start neither sets up
        // the title bar nor lists coupons.
        boolean success = false;
        if (payDelegate !=null ) {
            channel = payDelegate.counterProcessor.topChannel;
            if (channel != null) {
                success = true;
            }
        }
        return success;
    }

    private void syncPlan() {
        plan = selection.planResult;
    }
    @Override
    public void start() {
        if (loadChannel()) {
            showCoupons();
            refreshCoupons();
        }
    }


    @Override
    public void onCouponSelected(final ChannelCoupon coupon) {
        selection.couponChosen = true;
        if(coupon.isNeedAsk()){// 优惠券需要拉取分期信息
            Log.d("优惠券选择页面", "需要拉取服务端该优惠券下分期信息");
            requestPlanForCoupon(coupon);

        }else{ // 不需要拉取服务端优惠券分期信息
            Log.d("优惠券选择页面", "不需要拉取服务端优惠券下分期信息");
            Log.d("优惠券选择页面", "选择优惠券: " + coupon.info);
            this.channel.getCouponInfo().defaultCouponId = coupon.pid;
            payDelegate.payChannel = channel;
            view.backToPlan();
        }

    }

    @Override
    public void onNoCouponSelected() {
        selection.couponChosen = false;
        //暂不使用 优惠券是拉取分期信息 需要优惠券id
        ChannelCoupon coupon = new ChannelCoupon();
        // The plan request needs some coupon id, so this fixed pid is sent in place of a real
        // coupon. Setting canUse keeps requestPlanForCoupon from skipping it.
        coupon.pid = "JDPCOUPONDISUSE";
        coupon.canUse = true;
        requestPlanForCoupon(coupon);
    }

    /**
     * 选择优惠券拉取分期
     */
    private void requestPlanForCoupon(final ChannelCoupon coupon) {
        if (coupon != null && coupon.canUse) {
            CounterApi counterApi = new CounterApi(view.getHostActivity());
            counterApi.requestCouponPlan(channel.token, payDelegate.getPayId(), coupon.pid, coupon.couponPayInfo,
                    channel.planInfo.defaultPlanId, new ResultHandler() {
                        protected void handleResult(PlanResult result, String message) {
                            if (!view.isViewAdded()) {
                                // fragment 已经被remove，页面不应该再跳转或者弹出toast。
                                return;
                            }
                            if (result == null || result.isPlanInfoEmpty()) {
                                onFailure(1, message);
                                return;
                            }
                            // syncPlan must run before the assignment below, so that plan holds
                            // the planResult from before this response.
                            syncPlan();
                            selection.planResult = result;

                            // Example: channel default "12" against returned default "12" takes
                            // the matched path and returns. Any other returned id sets planMatched
                            // to false and opens the plan page.
                            if (!channel.planInfo.defaultPlanId.equals(result.planInfo.defaultPlanId)) {// 不匹配，开启另个分期页面，重新选择分期
                                Log.d("优惠券选择页面", "返回默认分期id和组合支付接口下发默认分期不一致，重新选择分期");
                                selection.planMatched = false;
                                selection.couponId = coupon.pid;
                                // The page lists the coupon's plans; a pick takes coupon and plan.
                                selection.isFullFenqi = false;
                                selection.defaultCouponId = coupon.pid;
                                selection.couponData = result;
                                //第二分期页面
                                ConfirmFragment fragment = ConfirmFragment.newInstance();
                                new TopFenqiPresenter(fragment, payDelegate, selection);
                                view.getHostActivity().startFragment(fragment);
                            }else{ // 匹配，更新选择状态并返回
                                // On a match the channel takes the coupon and the returned
                                // planInfo, so couponId is cleared because nothing is left to
                                // choose.
                                selection.planMatched = true;
                                selection.couponId = "";
                                channel.getCouponInfo().defaultCouponId = coupon.pid;
                                channel.planInfo = result.planInfo;
                                payDelegate.payChannel = channel;
                                view.backToPlan();
                            }

                            // Reached after both branches. It only redraws the current adapter,
                            // which still marks the coupon that was passed to showCouponList.
                            view.refreshList();
                        }

                        @Override
                        protected void onFailure(int code, String msg) {
                            MessageToast.makeText(msg).show();
                            // Handles both request failures and an empty result passed on from
                            // handleResult. Either way couponChosen ends up true, couponId is
                            // cleared and planResult is dropped.
                            if (!selection.couponChosen) {
                                selection.couponChosen = true;
                            }
                            selection.couponId = "";
                            selection.planResult = null;
                        }

                        @Override
                        protected boolean onStart() {
                            return view.showLoading(null);
                        }

                        @Override
                        protected void onFinish() {
                            if (view.isViewAdded()) {
                                view.dismissLoading();
                            }
                        }

                        @Override
                        protected void onSuccess(Object data, String message) {
                            handleResult((PlanResult) data, message);
                        }
                    });
        }
    }

    public void refreshCoupons() {
        // The default coupon id and default plan id together locate the coupon to mark. Nothing is
        // listed if planInfo or the coupon info is missing.
        if (channel.planInfo != null && channel.getCouponInfo() != null) {
            ChannelCoupon coupon = findCoupon(channel.getCouponInfo().defaultCouponId, channel.planInfo.defaultPlanId);
            view.showCouponList(channel.getCouponInfo().couponList, coupon);
        }
    }

    public void showCoupons() {
        this.view.initTitleBar();
    }

    @Override
    public void saveSelection()
    {
        // This leaves the channel untouched and only resets selection.planResult to plan. That
        // value is null until a request has returned a non-empty result.
        if (selection != null) {
            selection.planResult = plan;
        }
    }

}
