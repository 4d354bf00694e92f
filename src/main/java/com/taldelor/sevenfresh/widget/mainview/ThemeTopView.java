/*
 * Builds the banner header of a theme floor. The constructor inflates the layout and caches its
 * views. bindData, which must run after that, fills up to three title texts, sizes the image
 * container from the screen width and an aspect ratio, loads the banner image and makes the
 * container open the floor's action link.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.StringUtils;
import com.jd.imageutil.ImageLoader;

public class ThemeTopView extends BaseFloorView {

    private View rootView;
    private FrameLayout topContainer;
    private TextView titleText, middleTitleText, endTitleText;
    ImageView placeHolderImage;


    public ThemeTopView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        // Inflated with no parent, so the layout joins this view only through the addView call
        // below, after findViews has cached its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.theme_top_view, null, false);
        findViews();

        addView(rootView);
    }

    @Override
    public void bindData(BaseEntityFloorItem.FloorsBean data) {
        super.bindData(data);
        setTopView(data);
    }

    /**
     * Each title falls back to empty text, so a reused view never shows an earlier floor's title;
     * only the first title also drops its background when blank.
     */
    private void setTopView(final BaseEntityFloorItem.FloorsBean floorsBean) {
        if (!StringUtils.isNullOrEmpty(floorsBean.getFirstTitle())) {
            titleText.setText(floorsBean.getFirstTitle());
            titleText.setBackgroundResource(R.drawable.bg_main_theme_tv);
        } else {
            titleText.setText("");
            titleText.setBackgroundResource(0);
        }
        if (!StringUtils.isNullOrEmpty(floorsBean.getSencondTitle())) {
            middleTitleText.setText(floorsBean.getSencondTitle());
        } else {
            middleTitleText.setText("");
        }
        if (!StringUtils.isNullOrEmpty(floorsBean.getThirdTitle())) {
            endTitleText.setText(floorsBean.getThirdTitle());
        } else {
            endTitleText.setText("");
        }

        // Width-to-height ratio used when the floor gives none: a 1080 px wide screen then gets a
        // 360 px tall container, and an aspect of "2.5" gives 432 px.
        double imageRatio = 3d;

        if (!StringUtils.isNullOrEmpty(floorsBean.getPictureAspect())) {
            try {
                imageRatio = Double.parseDouble(floorsBean.getPictureAspect());
            } catch (Exception e) {
                // unparsable aspect: keep the default ratio
            }
        }
        // The int cast truncates, so a 1000 px screen at ratio 3 gives 333 px.
        int i = (int) (DeviceUtils.getScreenSize(getContext())[0] / imageRatio);
        topContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, i));

        ImageLoader.loadImageWithPlaceholder(getContext(), placeHolderImage, floorsBean.getImage(), R.drawable.bg_default_top_view,R.drawable.bg_default_top_view);

        // The listener captures this floorsBean, so each bind replaces it with one acting on the
        // new floor's action; a floor without an action makes taps do nothing.
        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(floorsBean.getAction() == null){
                    return;
                }
                // Taps that FastClickUtil reports as fast clicks are dropped; otherwise the url
                // type and target url go to ActionRouter in a Bundle.
                if(!FastClickUtil.isFastClick()){
                    Bundle bundle = new Bundle();
                    bundle.putInt("urltype",floorsBean.getAction().getUrlType());
                    bundle.putString("url",floorsBean.getAction().getToUrl());
                    ActionRouter.getInstance().jump(bundle,getActivity());
                }
            }
        });
    }

    private void findViews() {
        topContainer = (FrameLayout) rootView.findViewById(R.id.fl_theme_floor_view_top);
        titleText = (TextView) rootView.findViewById(R.id.iv_main_theme_title);
        middleTitleText = (TextView) rootView.findViewById(R.id.iv_main_theme_middle_title);
        endTitleText = (TextView) rootView.findViewById(R.id.iv_main_theme_end_title);
        placeHolderImage = (ImageView) rootView.findViewById(R.id.place_holder);
    }
}
