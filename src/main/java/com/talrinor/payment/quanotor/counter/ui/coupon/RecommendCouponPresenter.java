/*
 * Drives the coupon picker for the recommended combined channel supplied by CounterHost's
 * counterProcessor. start loads that channel, sets up the title bar and lists its coupons with the
 * default coupon marked. A pick either sets the channel's default coupon at once or requests that
 * coupon's plans, as the no-coupon button always does. If the returned default plan matches the
 * channel's, the channel is updated and the page returns. Otherwise a ConfirmFragment opens to
 * choose a plan, and the shared CouponSelection carries the outcome.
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
import com.talrinor.payment.quanotor.counter.ui.fenqiplan.RecommendFenqiPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterHost;
import com.jd.pay.quanotor.widget.MessageToast;

public class RecommendCouponPresenter implements CouponContract.Presenter {

    private final CouponContract.View2 view;
    private final CounterHost payDelegate;

    private CombinChannel channel;
    /**
     * Snapshot of selection.planResult taken by syncPlan just before a non-empty result overwrites
     * it; it is null until then.
     */
    private PlanResult plan;
    private CouponSelection selection;

    public RecommendCouponPresenter(CouponContract.View2 view, CounterHost payDelegate, final CouponSelection selection) {
        this.view = view;
        this.payDelegate = payDelegate;
        this.selection = selection;
        view.setPresenter(this);
    }


    private ChannelCoupon findCoupon(String couponID,String defaultPlanId)
    {
        // 获取优惠券
      return channel.getChannelCoupon(couponID,defaultPlanId);
    }


    // 读取推荐渠道，读取成功时返回 true
    private boolean loadChannel(){
        boolean success = false;
        if (payDelegate !=null ) {
            channel = payDelegate.counterProcessor.getCommendChannel();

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
        // isNeedAsk decides whether this coupon's plans must come from the server. If not, the
        // coupon becomes the channel's default and the page closes without any request.
        if (coupon.isNeedAsk()) {
            Log.d("优惠券选择页面", "需要拉取服务端该优惠券下分期信息");
            requestPlanForCoupon(coupon);
        }else { // 不需要拉取服务端分期信息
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
        // The plan request needs a coupon id, so this fixed pid is sent in place of a real coupon.
        // canUse is set so requestPlanForCoupon does not drop it.
        coupon.pid = "JDPCOUPONDISUSE";
        coupon.canUse = true;
        requestPlanForCoupon(coupon);
    }

    /**
     * 选择优惠券，拉取分期
     */
    private void requestPlanForCoupon(final ChannelCoupon coupon) {
        // Null or unusable coupons are ignored: no request is made, nothing is loaded and
        // selection is not changed.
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
                    // Order matters here: syncPlan copies the old planResult into plan before it
                    // is replaced. A later saveSelection then restores the plan from before this
                    // coupon.
                    syncPlan();
                    selection.planResult = result;

                    // Example: channel default "3" against returned default "6" takes this branch
                    // and prepares selection for the plan page; "3" against "3" takes the else
                    // branch.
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
                        new RecommendFenqiPresenter(fragment, payDelegate, selection);
                        view.getHostActivity().startFragment(fragment);
                    }else{ // 匹配，更新选择状态并返回
                        selection.planMatched = true;
                        selection.couponId = "";
                        channel.getCouponInfo().defaultCouponId = coupon.pid;
                        channel.planInfo = result.planInfo;
                        payDelegate.payChannel = channel;
                        view.backToPlan();
                    }
                    view.refreshList();
                }

                @Override
                protected void onFailure(int code, String msg) {
                    MessageToast.makeText(msg).show();
                    // Also reached from handleResult when the result is empty. In every case
                    // couponChosen ends up true and couponId and planResult are cleared, including
                    // after a failed no-coupon request.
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
        // Nothing is listed if planInfo or the coupon info is missing. The coupon to mark is found
        // by the channel's default coupon id together with its default plan id.
        if (channel.planInfo != null && channel.getCouponInfo() != null) {
            ChannelCoupon coupon = findCoupon(channel.getCouponInfo().defaultCouponId,channel.planInfo.defaultPlanId);
            view.showCouponList(channel.getCouponInfo().couponList, coupon);
        }
    }

    public void showCoupons() {
        this.view.initTitleBar();
    }

    @Override
    public void saveSelection()
    {
        // Writes plan back into the shared selection. If no request has returned a non-empty
        // result yet, plan is still null, so planResult becomes null.
        if (payDelegate!= null && selection != null) {
            selection.planResult = plan;
        }
    }
}
