/*
 * Tabbed pager that shows one HomeCmsFragment per sub-view of a CMS block, with a tab strip bound
 * to a wrap-content view pager. The constructor inflates the layout, sets the container margins
 * from the block, then calls setData. setData swaps in the sub-view list and either creates the
 * adapter or tells it the data changed. The adapter builds fragments lazily and keeps them in a
 * position-keyed cache that each setData clears.
 */
package com.taldelor.sevenfresh.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.DynamicHomeObj;
import com.taldelor.sevenfresh.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PagerSlidingView extends LinearLayout {
    private PagerSlidingTabStrip tabStrip;
    private WrapContentHeightViewPager viewPager;
    private TabPagerAdapter adapter;
    private Map<String, Fragment> fragmentCache = new HashMap<String, Fragment>();
    private List<DynamicHomeObj.DynamicCMS> subViews = new ArrayList<DynamicHomeObj.DynamicCMS>();
    private DynamicHomeObj.DynamicCMS cms;
    private boolean isCompact;
    private RelativeLayout pagerContainer;
    String key;

    public PagerSlidingView(FragmentActivity activity, DynamicHomeObj.DynamicCMS cms, boolean isCompact, String brandId) {
        super(activity);
        // Assigned before initViews because that method reads the block's top and bottom margins.
        this.cms = cms;
        LayoutInflater.from(activity).inflate(R.layout.pager_sliding_view, this, true);
        initViews(activity);
        setData(activity, cms, isCompact);
    }

    private void initViews(FragmentActivity activity) {
        pagerContainer = (RelativeLayout) findViewById(R.id.pager_container);
        LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams)pagerContainer.getLayoutParams();
        // Both sides get a fixed 20dp, while top and bottom take the block's own margins converted
        // from dp.
        lp.setMargins(DeviceUtils.dpToPx(activity, 20), DeviceUtils.dpToPx(activity, cms.getMarginTop()), DeviceUtils.dpToPx(activity, 20), DeviceUtils.dpToPx(activity, cms.getMarginBottom()));
        pagerContainer.setLayoutParams(lp);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (WrapContentHeightViewPager) findViewById(R.id.pager);
    }

    public void setData(FragmentActivity activity, DynamicHomeObj.DynamicCMS cms, boolean isCompact) {
        // Clearing first keeps getItem from returning fragments built for the previous block.
        fragmentCache.clear();
        this.cms = cms;
        this.isCompact = isCompact;
        this.subViews = cms.getSubViews();
        // The adapter is created and the tab strip bound only on the first call; later calls reuse
        // both and just refresh.
        if (adapter == null) {
            adapter = new TabPagerAdapter(activity);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public class TabPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        private FragmentActivity activity;

        public TabPagerAdapter(FragmentActivity fm) {
            super(fm.getSupportFragmentManager());
            activity = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DynamicHomeObj.DynamicCMS sub = subViews.get(position);
            if (sub != null) {
                return sub.getTitle();
            } else {
                return "";
            }

        }

        @Override
        public int getCount() {
            return subViews.size();
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so a new
         * sub-view list shows fresh fragments instead of stale ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            // The cache key is the position as text, for example "2" for the third page; a hit
            // returns the fragment made earlier for that position.
            String index = i + "";
            Fragment fragment;
            if (fragmentCache.containsKey(index)) {
                fragment = fragmentCache.get(index);
            } else {
                DynamicHomeObj.DynamicCMS sub = subViews.get(i);
                // Each sub-view takes the parent block's width before its fragment is built.
                sub.setParentWidth(cms.getParentWidth());
                HomeCmsFragment cmsFragment = new HomeCmsFragment();
                cmsFragment.setData(sub, activity, isCompact, key);
                fragmentCache.put(index, cmsFragment);
                fragment = cmsFragment;
            }
            return fragment;
        }

    }

}
