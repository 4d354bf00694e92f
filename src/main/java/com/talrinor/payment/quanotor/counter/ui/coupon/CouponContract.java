/*
 * Pairs the coupon picker screen with its presenters. The view draws the title bar and list and
 * returns to the plan page. The presenter handles a coupon pick, the no-coupon button and saving
 * on exit.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import com.jd.pay.quanotor.BasePresenter;
import com.jd.pay.quanotor.BaseView;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;

import java.util.List;

public interface CouponContract {

    interface Presenter extends BasePresenter{

        void onCouponSelected(ChannelCoupon coupon);

        void onNoCouponSelected();

        void saveSelection();
    }

    interface View2 extends BaseView<Presenter> {

        void backToPlan();

        void initTitleBar();

        void refreshList();

        void showCouponList(List<ChannelCoupon> coupons, ChannelCoupon select);

        CPActivity getHostActivity();
    }
}
