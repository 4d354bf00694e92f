/*
 * Builds a fixed set of guide pages up front, either from drawable resource ids or from floor
 * entries whose images load remotely and open their action when tapped. The ViewPager then reuses
 * these same page objects: instantiateItem attaches the page at a position and returns it as its
 * key, and isViewFromObject matches by identity. Only the last page shows the enter text, which
 * calls the listener set through setOnEnterListener.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.widget.GuideLayout;
import com.taldelor.sevenfresh.widget.mainview.ActionRouter;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private OnEnterListener listener;
    /**
     * Holds one page per input item, in input order. The array is never resized after
     * construction.
     */
    private GuideLayout[] pageViews;

    public GuidePagerAdapter(final Context context, ArrayList<Integer> list) {

        super();
        // A null list gives zero pages, so getCount returns 0.
        pageViews = new GuideLayout[list == null ? 0 : list.size()];
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                int resId = list.get(i);
                GuideLayout guideLayout = new GuideLayout(context);
                guideLayout.getIvImg().setImageResource(resId);
                pageViews[i] = guideLayout;
            }
        }
    }

    public GuidePagerAdapter(final Context context, List<BaseEntityFloorItem.FloorsBean> list, int msg) {
        super();
        pageViews = new GuideLayout[list == null ? 0 : list.size()];
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                final BaseEntityFloorItem.FloorsBean floor = list.get(i);
                GuideLayout guideLayout = new GuideLayout(context);
                // Hidden here, but instantiateItem makes it visible again if this is the last
                // page.
                guideLayout.getTvEnter().setVisibility(View.GONE);
                ImageLoader.loadImageWithPlaceholder(context, guideLayout.getIvImg(), floor.getImage(), R.drawable.category_ad, R.drawable.category_ad);
                guideLayout.getIvImg().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps do nothing when the floor has no action. Otherwise its url type,
                        // url and clsTag go to ActionRouter in a Bundle.
                        if (floor.getAction() != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("urltype", floor.getAction().getUrlType());
                            bundle.putString("url", floor.getAction().getToUrl());
                            bundle.putString("clsTag", floor.getAction().getClsTag());
                            ActionRouter.getInstance().jump(bundle, context);
                        }
                    }
                });
                pageViews[i] = guideLayout;
            }
        }
    }

    public void setOnEnterListener(OnEnterListener onEnterListener) {
        listener = onEnterListener;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(pageViews[position].getIvImg());
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        try {
            // A view can have only one parent, so a page still attached elsewhere is detached
            // before being added. Index 0 places it first among the container's children.
            if (pageViews[position].getParent() == null) {
                container.addView(pageViews[position], 0);
            } else {
                ((ViewGroup) pageViews[position].getParent()).removeView(pageViews[position]);
                container.addView(pageViews[position], 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The enter text is reset on every instantiation, so only the page at index getCount() - 1
        // shows it; with 4 pages, that is index 3.
        if (position == getCount() - 1) {
            pageViews[position].getTvEnter().setVisibility(View.VISIBLE);
            pageViews[position].getTvEnter().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping enter does nothing if no listener was set.
                    if (listener != null) {
                        listener.onEnter();
                    }
                }
            });
        } else {
            pageViews[position].getTvEnter().setVisibility(View.GONE);
        }
        return pageViews[position];
    }

    public static interface OnEnterListener {
        public void onEnter();
    }

}
