/*
 * Shows a themed floor: a top banner above a horizontal product list. The banner has up to three
 * titles and a background image whose height follows the floor's picture aspect. findViews locates
 * the views and then calls initRecycler, which creates the adapter and the footer once. bindData
 * refreshes the banner and passes the items to the adapter. It attaches the footer only when an
 * activity exists and the floor has a more URL. Product taps open ProductDetailActivity, banner
 * taps send the floor action to ActionRouter, and the footer and last-item gesture open the more
 * URL in WebViewActivity.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.ThemeFloorAdapter;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.widget.HorizontalMoreRecyclerView;

public class ThemeFloorView extends BaseFloorView {
    private View rootView;
    private HorizontalMoreRecyclerView recyclerView;
    ThemeFloorAdapter adapter;

    private FrameLayout topContainer; //最顶部的大背景图

    private TextView firstTitleView;
    private TextView secondTitleView;
    private TextView thirdTitleView;

    ImageView backgroundImage;
    private boolean compact = false;

    /**
     * Created by initRecycler during construction, so it is already non-null when bindData first
     * runs.
     */
    View footView;

    public ThemeFloorView(Context context,boolean compact) {
        super(context);
        this.compact = compact;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.main_theme_floor_view, null, false);
        findViews();
        addView(rootView);
    }


    @Override
    public void bindData(final BaseEntityFloorItem.FloorsBean floor) {
        super.bindData(floor);
        setTopBack(floor);
        // A missing or empty item list leaves the adapter holding the items from the previous
        // bind.
        if (floor != null && floor.getItems() != null && floor.getItems().size() > 0) {
            adapter.setFloorItems(floor.getItems());
        }
        if(footView  != null){
            // At tap time the listener checks again for an activity and a more URL. With no URL
            // the tap does nothing.
            footView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getActivity() == null){
                        return ;
                    }
                    if (!StringUtils.isNullOrEmpty(floor.getMoreUrl())) {
                        if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                            return;
                        }
                        WebViewActivity.startWithTitle(getActivity(), floor.getMoreUrl(), "", 0);
                    }
                }
            });

            // The footer is attached only when a more URL exists. Nothing here removes it on a
            // later bind that has no URL.
            if (getActivity() != null && !StringUtils.isNullOrEmpty(floor.getMoreUrl())) {
                adapter.setFooterView(footView);
            }

            // This listener is set even without a more URL, but then it does nothing when fired.
            recyclerView.setOnLastItemClickLitener(new HorizontalMoreRecyclerView.OnLastItemClickListener() {
                @Override
                public void onLastItemClick() {
                    if(getActivity() == null){
                        return ;
                    }
                    if (!StringUtils.isNullOrEmpty(floor.getMoreUrl())) {
                        if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                            return;
                        }
                        WebViewActivity.startWithTitle(getActivity(), floor.getMoreUrl(), "", 0);
                    }
                }
            });
        }
    }

    private void setTopBack( BaseEntityFloorItem.FloorsBean floor) {
        // The default ratio is width divided by height. A value of 6 on a 1080 px wide screen
        // gives a 180 px tall banner.
        double imageWidth = 6;
        // Each title is set only when it is non-empty, so an empty title keeps the text from an
        // earlier bind. The first title also gets its background drawable only when present.
        if (!StringUtils.isNullOrEmpty(floor.getFirstTitle())) {
            firstTitleView.setText(floor.getFirstTitle());
            firstTitleView.setBackgroundResource(R.drawable.bg_main_theme_tv);
        }
        if (!StringUtils.isNullOrEmpty(floor.getSencondTitle())) {

            secondTitleView.setText(floor.getSencondTitle());

        }
        if (!StringUtils.isNullOrEmpty(floor.getThirdTitle())) {
            thirdTitleView.setText(floor.getThirdTitle());
        }
        // A value that cannot be parsed is ignored, and the default of 6 stays. For example, "2.5"
        // on a 1080 px wide screen gives (int)(1080 / 2.5) = 432 px.
        if (!StringUtils.isNullOrEmpty(floor.getPictureAspect())) {
            try {
                imageWidth = Double.parseDouble(floor.getPictureAspect());
            } catch (Exception e) {
            }
        }
        int screenWidth = DeviceUtils.getScreenSize(getContext())[0];
        int topBackHeight = (int) (screenWidth / imageWidth);
        topContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBackHeight));
        ImageLoader.loadImageWithPlaceholder(getContext(), backgroundImage, floor.getImage(), R.drawable.bg_default_top_view, R.drawable.bg_default_top_view);
        topContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the url type and url go into this Bundle. The item taps in the other floors
                // also pass a clsTag.
                if (floor.getAction() == null) {
                    return;
                }
                if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("urltype", floor.getAction().getUrlType());
                bundle.putString("url", floor.getAction().getToUrl());
                ActionRouter.getInstance().jump(bundle, getActivity());
            }
        });
    }

    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The layout manager and adapter are set only here. bindData just replaces the adapter's
        // items.
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ThemeFloorAdapter(getContext());
        adapter.setOnRecommendClickListener(new ThemeFloorAdapter.OnRecommendClickListener() {
            @Override
            public void onRecommendAddClick(View view, String skuId, String PageFloor, ProductDetailBean.WareInfoBean bean) {
                if(com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()){
                    return;
                }
                // The PageFloor string and the bean from the adapter are passed on unchanged.
                ProductDetailActivity.startDetailFromActivity(getActivity(), skuId, PageFloor, bean);
            }

        });
        recyclerView.setAdapter(adapter);
        // The footer is inflated with a null parent, so WRAP_CONTENT params are set explicitly. It
        // is handed to the adapter later, in bindData.
        footView = LayoutInflater.from(getContext()).inflate(R.layout.theme_recycle_foot_view, null);
        footView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

    }

    private void findViews() {
        recyclerView = (HorizontalMoreRecyclerView) rootView.findViewById(R.id.id_recyclerview_horizontal);
        topContainer = (FrameLayout) rootView.findViewById(R.id.fl_theme_floor_view_top);
        firstTitleView = (TextView) rootView.findViewById(R.id.iv_main_theme_title);
        secondTitleView = (TextView) rootView.findViewById(R.id.iv_main_theme_middle_title);
        thirdTitleView = (TextView) rootView.findViewById(R.id.iv_main_theme_end_title);
        backgroundImage = (ImageView) rootView.findViewById(R.id.place_holder);
        // initRecycler uses recyclerView, so it must run after the lookups above.
        initRecycler();
    }

}
