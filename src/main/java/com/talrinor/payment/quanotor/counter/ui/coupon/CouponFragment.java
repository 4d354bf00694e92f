/*
 * Shows the coupon picker screen and forwards user actions to a CouponContract.Presenter, which
 * the presenter's constructor hands in through setPresenter. On each resume it calls
 * presenter.start, which in RecommendCouponPresenter and TopCouponPresenter sets up the title bar
 * and calls showCouponList; refreshList then redraws the adapter this builds. Row taps go to
 * onCouponSelected and the title's right button goes to onNoCouponSelected. The back button and
 * isCancelable both call saveSelection first. Every presenter call is skipped while presenter is
 * null.
 */
package com.talrinor.payment.quanotor.counter.ui.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branorio.common.bury.autobury.JDPayBury;
import com.talrinor.payment.quanotor.R;
import com.jd.pay.quanotor.core.ui.BaseFragment;
import com.jd.pay.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.ChannelCoupon;
import com.jd.pay.quanotor.widget.title.CPTitleBar;

import java.util.List;

/**
 * 优惠券选择页面
 */
public class CouponFragment extends BaseFragment implements CouponContract.View2{

    public static CouponFragment newInstance(){
        return new CouponFragment();
    }

    @Override
    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public void setPresenter(CouponContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCouponList(List<ChannelCoupon> coupons, ChannelCoupon select) {
        // A new adapter replaces the old one on every call, so the marked row reflects only the
        // coupon passed in here.
        adapter = new CouponAdapter(activity, coupons, select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public boolean showLoading(String msg) {
        return showProgress(msg);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    @Override
    public void backToPlan() {
        activity.backToFragment();
    }

    @Override
    public void initTitleBar() {

        // Must run after onCreateView, because titleBar is only assigned there.
        titleBar.getTitleTxt().setText(activity.getResources().getString(R.string.jdpay_pay_coupon_title));

        titleBar.getTitleRightBtn().setText(activity.getResources().getString(R.string.jdpay_pay_coupon_title_nouse));
        titleBar.getTitleRightBtn().setTextColor(activity.getResources().getColor(R.color.pay_txt_link));
        titleBar.getTitleLeftImg().setImageUrl("", R.drawable.jdpay_icon_back);
        titleBar.getTitleLeftImg().setVisibility(View.VISIBLE);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveSelection runs before onBackPressed, so the presenter writes its selection
                // back while the page still exists.
                JDPayBury.onEvent("WHITE_BAR_DISCOUNT1");
                if (presenter != null)
                    presenter.saveSelection();
                activity.onBackPressed();
            }
        });

        titleBar.getTitleRightBtn().setVisibility(View.VISIBLE);
        titleBar.getTitleRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDPayBury.onEvent("WHITE_BAR_DISCOUNT2");
                if (presenter != null)
                    presenter.onNoCouponSelected();
            }
        });

        activity.setTitleBar(titleBar);
    }

    @Override
    public void refreshList() {
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    private CPTitleBar titleBar;
    private ListView listView;
    private CouponContract.Presenter presenter;
    private CouponAdapter adapter;

    /**
     * Reads the coupon through the adapter, so an empty list yields null. The event is recorded
     * only for a non-null coupon, but the presenter is called either way.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChannelCoupon coupon = (ChannelCoupon) parent.getAdapter().getItem(position);
            //对选择优惠券埋点
            if (coupon != null) {
                JDPayBury.onEvent("WHITE_BAR_DISCOUNT3", coupon.pid);
            }

            if (presenter != null){
                presenter.onCouponSelected(coupon);
            }

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jdpay_pay_coupon_fragment, container, false);

        titleBar = (CPTitleBar) view.findViewById(R.id.jdpay_pay_coupon_title);
        listView = (ListView) view.findViewById(R.id.jdpay_pay_coupon_listview);

        return view;
    }



    @Override
    public void onPause() {
        super.onPause();
        //优惠券页面埋点 结束
        JDPayBury.onEvent("WHITE_BAR_DISCOUNT_END");
    }

    @Override
    public void onResume() {
        super.onResume();

        //优惠券页面埋点 开始
        JDPayBury.onEvent("WHITE_BAR_DISCOUNT_START");
        // start rebuilds the adapter through showCouponList, so refreshList then redraws the new
        // adapter. With no presenter, only an existing adapter is redrawn.
        if (presenter != null) {
            presenter.start();
        }
        refreshList();
    }
    @Override
    protected boolean isCancelable() {
        // Saves the selection whenever the host calls this, then returns false.
        if (presenter != null)
            presenter.saveSelection();
        return false;
    }

    @Override
    public CPActivity getHostActivity() {
        return getCPActivity();
    }
}
