/*
 * Shows one order logistics entry in a pager page, with an image, SKU number, operate time and
 * status text, and opens the order's detail screen when tapped. The two-argument constructor holds
 * the activity and the entry, and createView binds them into the inflated layout. The lazy-load
 * hooks do nothing.
 */
package com.taldelor.sevenfresh.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.OrderDetailActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.MyCenterBean;
import com.taldelor.sevenfresh.util.StringUtils;

public class OrderUmsFragment extends LazyLoadFragment {
    /**
     * Null when the fragment is built with the no-argument constructor, as when the system
     * recreates it; the page then shows only layout defaults and taps do nothing.
     */
    private MyCenterBean.MyConfigBean.MyOrderUmsListBean.UmsInfosBean umsInfo;
    private ImageView mineIvLogiscPic;
    private TextView mineTvLogiscNum;
    private TextView tvViewpageTakeOrderTime;
    private TextView tvViewpageOrderStatusStr;
    private BaseActivity activity;

    public OrderUmsFragment() {
    }

    /**
     * Fragments are expected to have only a no-argument constructor, so these values are not
     * restored if the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public OrderUmsFragment(BaseActivity activity, MyCenterBean.MyConfigBean.MyOrderUmsListBean.UmsInfosBean umsInfo) {
        this.umsInfo = umsInfo;
        this.activity = activity;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void stopLoad() {

    }

    @Override
    public void refreshOnPageSelected() {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the pager supplies the layout params.
        View view = inflater.inflate(R.layout.fragment_viewpager_item, null);
        bindItemView(umsInfo, view);
        return view;
    }

    private void bindItemView(MyCenterBean.MyConfigBean.MyOrderUmsListBean.UmsInfosBean info, View view) {
        mineIvLogiscPic = (ImageView) view.findViewById(R.id.mine_iv_logisc_pic);
        mineTvLogiscNum = (TextView) view.findViewById(R.id.mine_tv_logisc_num);
        tvViewpageTakeOrderTime = (TextView) view.findViewById(R.id.tv_viewpager_take_order_time);
        tvViewpageOrderStatusStr = (TextView) view.findViewById(R.id.tv_viewpager_order_status_str);
        view.setOnClickListener(new ItemClickListener(view));
        if (info != null) {
            ImageLoader.loadImageWithPlaceholder(activity, mineIvLogiscPic, info.getImageUrl(), R.drawable.bg_product_detail_default_top, R.drawable.bg_product_detail_default_top);
            // Each text is set only when non-empty, so the layout's default text stays otherwise.
            if (!StringUtils.isNullOrEmpty(info.getSkuNum())) {
                mineTvLogiscNum.setText(info.getSkuNum());
            }
            if (!StringUtils.isNullOrEmpty(info.getShowOperateTime()))
                tvViewpageTakeOrderTime.setText(info.getShowOperateTime());
            if (!StringUtils.isNullOrEmpty(info.getContent()))
                tvViewpageOrderStatusStr.setText(info.getContent());
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private View itemView;

        private ItemClickListener(View itemView) {
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            if (umsInfo != null) {
                // Rapid repeat taps are dropped here, so one tap opens a single detail screen.
                if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                    return;
                }
                OrderDetailActivity.start(activity, umsInfo.getOrderId());
            }
        }
    }
}
