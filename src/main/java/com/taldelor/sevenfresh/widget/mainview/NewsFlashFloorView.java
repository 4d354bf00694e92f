/*
 * Shows a floor's items as a cycling ticker inside a ViewFlipper, one inflated row per item with
 * an optional icon and a title. Tapping a row sends that item's action to ActionRouter. The layout
 * is inflated once in the constructor. Each call to bindData rebuilds the flipper's rows, so the
 * same view can be bound again with new floor data.
 */
package com.taldelor.sevenfresh.widget.mainview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.util.StringUtils;

public class NewsFlashFloorView extends BaseFloorView {
    private View rootView;
    private ViewFlipper flipper;

    public NewsFlashFloorView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The layout is inflated with a null parent, so the layout params declared on its XML root
        // are not applied. The inflated tree is then added to this view group.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.newsflash_model, null, false);
        findViews();
        addView(rootView);
    }

    private void findViews() {
        flipper = (ViewFlipper) rootView.findViewById(R.id.flipper);
    }


    @Override
    public void bindData(BaseEntityFloorItem.FloorsBean floor) {
        super.bindData(floor);
        setNewsContent(floor);
    }

    private void setNewsContent(BaseEntityFloorItem.FloorsBean floor) {
        // A missing or empty item list returns before the flipper is cleared, so the rows from the
        // previous bind stay on screen.
        if (floor.getItems() == null || floor.getItems().size() == 0) {
            return;
        }
        // Clearing first stops repeated binds from appending duplicate rows.
        if (flipper.getChildCount() > 0) {
            flipper.removeAllViews();
        }
        for (int index = 0; index < floor.getItems().size(); index++) {
            final BaseEntityFloorItem.FloorsBean.ItemsBean item = floor.getItems().get(index);

            // Null entries are skipped, so the flipper can end up with fewer children than the
            // list has items.
            if (item == null) {
                continue;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.newsflash_model_child, null, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                        return;
                    }
                    // An item without an action does nothing when tapped. Otherwise its url type,
                    // target url and clsTag go into a Bundle that is passed to ActionRouter.
                    if (item.getAction() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("urltype", item.getAction().getUrlType());
                    bundle.putString("url", item.getAction().getToUrl());
                    bundle.putString("clsTag", item.getAction().getClsTag());
                    ActionRouter.getInstance().jump(bundle, getActivity());
                }
            });
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            // With no image URL the icon is set to GONE rather than INVISIBLE, so the title moves
            // into the icon's space.
            if (!StringUtils.isNullOrEmpty(item.getImage())) {
                icon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageSimple(getContext(), icon, item.getImage());
            } else {
                icon.setVisibility(View.GONE);
            }
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(item.getTitle());
            if (view != null) {
                flipper.addView(view);
            }
        }
        // The animations are set before startFlipping, so the first transition already uses them.
        // Any exception here is only printed: the rows stay in place but the flipper does not
        // start cycling.
        try {
            flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
            flipper.startFlipping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
