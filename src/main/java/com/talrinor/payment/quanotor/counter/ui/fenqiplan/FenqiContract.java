/*
 * Defines the view and presenter pair for the installment plan list. The presenter pushes a
 * header, channel title, remark and a PlanInfo with a canUse flag into the view. The view reports
 * a chosen FenqiPlan or a coupon reset back to the presenter.
 */
package com.talrinor.payment.quanotor.counter.ui.fenqiplan;

import com.jd.pay.quanotor.BasePresenter;
import com.jd.pay.quanotor.BaseView;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.FenqiPlan;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;

/**
 * 分期列表
 */

public interface FenqiContract {

    public interface FenqiView extends BaseView<FenqiPresenter> {

        void showCouponHeader();
        void showChannelTitle();
        void showRemark(String remark);

        void showPlans(PlanInfo planInfo, boolean canUse);

        CPActivity getCPActivity();
    }

    /**
     * 分期列表的业务逻辑
     */
    public interface FenqiPresenter extends BasePresenter {

        void onPlanSelected(FenqiPlan plan);

        /**
         * 优惠券重置，强制可点
         */
        void onCouponReset();

    }
}
