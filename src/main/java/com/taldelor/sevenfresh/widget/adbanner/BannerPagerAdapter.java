/*
 * Supplies a ViewPager with pages taken from a caller-owned list of views, one page per entry, in
 * list order. instantiateItem attaches the view at the given position to the pager and returns
 * that same view as the page key. This lets isViewFromObject match pages by identity and lets
 * destroyItem detach the view again. getItemPosition always answers POSITION_NONE, so after a
 * data-set change every page is rebuilt from the list. No paging state is saved or restored.
 */
package com.taldelor.sevenfresh.widget.adbanner;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<View> views = null;
    private HashMap<Integer, View> itemViews = null;
    private Context context;

    public BannerPagerAdapter(Context context, ArrayList<View> views) {
        super();
        this.context = context;
        this.views = views;
        this.itemViews = new HashMap<Integer, View>();
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Position must lie in 0..size-1, and a view can have only one parent, so the same View
        // must not appear twice in the list.
        View view = views.get(position);
        ((ViewPager)container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
