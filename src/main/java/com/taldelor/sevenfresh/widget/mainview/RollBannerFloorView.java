/*
 * Shows a floor's top banner as either one static image or an auto-rotating pager. Both views
 * share a width and height computed from the app's screen width. bindData switches visibility
 * between them: exactly one item uses the ImageView with its own click handler. Any other item
 * count hands the floor to BannerPagerAdapter, which builds a clickable ImageView for each page. A
 * null floor or null item list shows only the placeholder image. Every tap sends the item's action
 * to ActionRouter as a Bundle.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.http.group.Logger;
import com.jd.imageutil.ImageLoader;
import com.jude.rollviewpager.RollPagerView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;

/**
 * 首页顶部轮播图
 */
public class RollBannerFloorView extends BaseFloorView {
    private View rootView;
    private RollPagerView rollPager;
    private ImageView singleImage;
    BannerPagerAdapter bannerAdapter;

    public RollBannerFloorView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_rolling, null, false);
        findViews();
        addView(rootView);
    }

    private void findViews() {
        rollPager = (RollPagerView) rootView.findViewById(R.id.rollpager);
        int width = XstoreApp.screenWidth;
        // The height is 40% of the screen width, computed in integer arithmetic. For example, a
        // 1080 px wide screen gives 1080*4/10 = 432 px.
        int height = width * 4 / 10;
        // The pager and the single image share one LayoutParams object, so both take the same
        // footprint and switching between them keeps the floor height unchanged.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        rollPager.setLayoutParams(layoutParams);
        singleImage = (ImageView) rootView.findViewById(R.id.single_image);
        singleImage.setLayoutParams(layoutParams);

        // The adapter is attached before it has any data, so getRealCount returns 0 until setData
        // is called.
        bannerAdapter = new BannerPagerAdapter(rollPager);
        rollPager.setAdapter(bannerAdapter);


        //设置播放时间间隔
        rollPager.setPlayDelay(5000);
        //自定义指示器图片
        rollPager.setHintView(new com.jude.rollviewpager.hintview.ResourceIndicator(getContext(), R.drawable.pic_profile_lunbo_focus, R.drawable.pic_profile_lunbo_normal, 0));
    }

    @Override
    public void bindData(final BaseEntityFloorItem.FloorsBean floor) {
        super.bindData(floor);

        if(floor != null && floor.getItems() != null) {
            // Exactly one item skips the pager and leaves it without data. An empty list takes the
            // else branch and gives the adapter zero pages.
            if(floor.getItems().size() == 1){
                rollPager.setVisibility(View.GONE);
                singleImage.setVisibility(View.VISIBLE);
                singleImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When tapped, item 0 is read from the floor captured at bind time, not
                        // from a field.
                        if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick() || floor.getItems().get(0).getAction() == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("urltype", floor.getItems().get(0).getAction().getUrlType());
                        bundle.putString("url", floor.getItems().get(0).getAction().getToUrl());
                        bundle.putString("clsTag", floor.getItems().get(0).getAction().getClsTag());
                        ActionRouter.getInstance().jump(bundle, getActivity());
                    }
                });
                ImageLoader.loadImageSafe(getActivity(), singleImage, floor.getItems().get(0).getImage(), R.drawable.product_detail_placeholder, R.drawable.product_detail_placeholder);
            }else {
                rollPager.setVisibility(View.VISIBLE);
                singleImage.setVisibility(View.GONE);
                bannerAdapter.setData(floor);
            }
        }else {
            // Without floor data the single image is loaded with a null URL, so only the
            // placeholder drawable appears.
            rollPager.setVisibility(View.GONE);
            singleImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImageSafe(getActivity(), singleImage, null, R.drawable.product_detail_placeholder, R.drawable.product_detail_placeholder);
        }


    }


    /**
     * 轮播图适配器
     */
    public class BannerPagerAdapter extends com.jude.rollviewpager.adapter.LoopPagerAdapter {

        /**
         * The floor is held by reference. createView and getRealCount both read the item list of
         * whichever floor was last passed to setData.
         */
        private BaseEntityFloorItem.FloorsBean bannerData;

        public BannerPagerAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        public void setData(BaseEntityFloorItem.FloorsBean bannerData) {
            this.bannerData = bannerData;
            // notifyDataSetChanged makes the pager query getRealCount again and rebuild its pages.
            notifyDataSetChanged();
        }

        @Override
        public View createView(ViewGroup container, final int position) {
            Logger.debug("TestLoopAdapter", "position==" + position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // position is used directly as an index into the item list, both for the image and
            // again inside the click handler.
            ImageLoader.loadImageSafe(container.getContext(), imageView, bannerData.getItems().get(position).getImage(), R.drawable.product_detail_placeholder, R.drawable.product_detail_placeholder);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up again by position at tap time, so the tap uses
                    // whatever list bannerData holds at that moment.
                    if (bannerData.getItems().get(position).getAction() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("urltype", bannerData.getItems().get(position).getAction().getUrlType());
                    bundle.putString("url", bannerData.getItems().get(position).getAction().getToUrl());
                    bundle.putString("clsTag", bannerData.getItems().get(position).getAction().getClsTag());
                    ActionRouter.getInstance().jump(bundle,getActivity());
                }
            });
            return imageView;
        }

        @Override
        public int getRealCount() {
            // A null floor or null list reports zero pages instead of throwing.
            if (bannerData != null && bannerData.getItems() != null) {
                return bannerData.getItems().size();
            } else {
                return 0;
            }
        }
    }

}
