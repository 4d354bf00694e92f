/*
 * Lists installment plans and is driven by a FenqiContract.FenqiPresenter attached after
 * construction. onCreateView inflates the layout and wires taps on the list. Each onResume calls
 * presenter.start, which fills the title, remark, coupon header and plan list through the show
 * methods. A plan tap and a coupon header tap both go back to the presenter, and the header tap
 * also calls start again to redraw.
 */
package com.talrinor.payment.quanotor.counter.ui.fenqiplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.widget.title.CPTitleBar;
import com.talrinor.payment.quanotor.R;
import com.talrinor.payment.quanotor.counter.entity.FenqiPlan;
import com.talrinor.payment.quanotor.counter.entity.PlanInfo;

/**
 * Installment plans offered under the coupon just chosen; picking one confirms coupon and plan.
 * The coupon header drops back to the channel's own plans.
 */
public class ConfirmFragment extends BaseFragment implements FenqiContract.FenqiView {

    /**
     * Null until setPresenter runs. Every use in this class checks for null, so without a
     * presenter the page stays empty and taps do nothing.
     */
    private FenqiContract.FenqiPresenter presenter;
    private CPTitleBar titleBar;
    private TextView remarkText;
    private TextView couponHeader;
    private ListView listView;

    /**
     * The presenter attaches itself through setPresenter.
     */
    public static ConfirmFragment newInstance() {
        return new ConfirmFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jdpay_pay_fenqi_fragment, container, false);
        titleBar = (CPTitleBar) view.findViewById(R.id.jdpay_pay_fenqi_title);
        remarkText = (TextView) view.findViewById(R.id.jdpay_pay_fenqi_baitiao_remark);
        couponHeader = (TextView) view.findViewById(R.id.jdpay_pay_fenqi_coupon_header);
        listView = (ListView) view.findViewById(R.id.jdpay_pay_fenqi_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The adapter item is cast to FenqiPlan, and a null item is ignored.
                FenqiPlan plan = (FenqiPlan) parent.getAdapter().getItem(position);
                if (plan != null && presenter != null) {
                    presenter.onPlanSelected(plan);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, so coming back from another screen redraws from the
        // presenter's current state.
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(FenqiContract.FenqiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean showLoading(String message) {
        return showProgress(message);
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void showCouponHeader() {
        couponHeader.setVisibility(View.VISIBLE);
        // The coupon choice is cleared first, and only then is the page rebuilt with start.
        couponHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onCouponReset();
                    presenter.start();
                }
            }
        });
    }

    @Override
    public void showChannelTitle() {
        titleBar.getTitleTxt().setText(getString(R.string.jdpay_pay_fenqi_title));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        // The back image and this listener go through the activity's back handling, the same path
        // as the device back key.
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        activity.setTitleBar(titleBar);
    }

    @Override
    public void showRemark(String remark) {
        remarkText.setText(remark);
    }

    @Override
    public void showPlans(PlanInfo planInfo, boolean canUse) {
        // Each call builds a new adapter that replaces the previous rows, and canUse is passed on
        // unchanged.
        listView.setAdapter(new FenqiPlanAdapter(activity, planInfo, canUse));
    }

    /**
     * Back returns to the page before, like the title's back image.
     */
    @Override
    protected boolean isCancelable() {
        return false;
    }
}
