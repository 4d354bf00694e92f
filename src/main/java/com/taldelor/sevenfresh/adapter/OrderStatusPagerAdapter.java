/*
 * Feeds the order-status tabs of a ViewPager and also listens to that pager's page changes. A
 * page's list refresh happens on selection: onPageSelected refreshes an existing fragment at once,
 * or records the position so that getItem refreshes the fragment when it builds it. setData
 * replaces the page data and the fragment array, and getItemPosition returning POSITION_NONE makes
 * the pager rebuild every page afterwards.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.OrderStatusListBean;
import com.taldelor.sevenfresh.fragment.LazyLoadFragment;
import com.taldelor.sevenfresh.fragment.OrderListFragment;

/**
 * There is one page per page-list entry. Fragments are created on demand in getItem and kept by
 * position. pendingIndex names the page that should call refreshOnPageSelected as soon as its fragment
 * exists; -1 means none.
 */
public class OrderStatusPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private BaseActivity activity;
    private OrderStatusListBean orderStatus;
    /**
     * One slot per page, sized from the page list; null when there is no list, which also makes
     * getCount 0.
     */
    private LazyLoadFragment[] pageFragments;
    private int selectedId;
    private ViewPager viewPager;
    private int pendingIndex = -1;

    public OrderStatusPagerAdapter(FragmentManager fm, BaseActivity activity, OrderStatusListBean orderStatus, int selectedId, ViewPager pager) {
        super(fm);
        this.activity = activity;
        this.orderStatus = orderStatus;
        this.selectedId = selectedId;
        this.viewPager = pager;

        if (orderStatus.getPageInfo() != null && orderStatus.getPageInfo().getPageList() != null) {
            pageFragments = new LazyLoadFragment[orderStatus.getPageInfo().getPageList().size()];
        } else {
            pageFragments = null;
        }

        // findPageIndex also sets pendingIndex itself; assigning its result covers an id with no
        // matching page, which leaves -1.
        pendingIndex = findPageIndex(selectedId);

    }

    /**
     * Replaces the data with a fresh empty fragment array, so getItem builds new fragments;
     * pendingIndex is not recomputed here.
     */
    public void setData(OrderStatusListBean orderStatus, int selectedId) {

        this.selectedId = selectedId;
        this.orderStatus = orderStatus;

        if (orderStatus.getPageInfo() != null && orderStatus.getPageInfo().getPageList() != null) {
            pageFragments = new LazyLoadFragment[orderStatus.getPageInfo().getPageList().size()];
        } else {
            pageFragments = null;
        }
        notifyDataSetChanged();

    }

    @Override
    public CharSequence getPageTitle(int position) {

        // An empty title stands for missing data or a position past the end of the list.
        return orderStatus == null || orderStatus.getPageInfo() == null || orderStatus.getPageInfo().getPageList() == null || orderStatus.getPageInfo().getPageList().size() <= position ? "" : orderStatus.getPageInfo().getPageList().get(position).getTag();
    }

    @Override
    public int getCount() {
        return orderStatus == null || orderStatus.getPageInfo() == null || orderStatus.getPageInfo().getPageList() == null || pageFragments == null ? 0 : orderStatus.getPageInfo().getPageList().size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported gone, so after notifyDataSetChanged the pager asks getItem again
        // for each page.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {

        if (orderStatus != null && orderStatus.getPageInfo().getPageList() != null && pageFragments != null && (pageFragments[position] == null || !(pageFragments[position] instanceof LazyLoadFragment))) {

            pageFragments[position] = new OrderListFragment(activity, orderStatus.getPageInfo().getPageList().get(position).getId());

        }

        // The pending refresh is cleared before it runs, so it fires once for that fragment.
        if (position == pendingIndex && pendingIndex != -1) {
            pendingIndex = -1;
            pageFragments[position].refreshOnPageSelected();
        }

        return pageFragments[position];
    }

    // 根据订单状态 ID 选中 viewPager 相应的位置
    public void selectPageById(int id) {

        // An id with no page leaves the current page as it is.
        if (findPageIndex(id) != -1) {

            viewPager.setCurrentItem(findPageIndex(id));

        }
    }

    // 通过订单状态的 ID 找到位置
    public int findPageIndex(int id) {

        if (orderStatus != null && orderStatus.getPageInfo() != null && orderStatus.getPageInfo().getPageList() != null) {

            // The loop doesn't stop at a match, so with duplicate ids the last index wins, both as
            // the result and as pendingIndex.
            int index = -1;
            for (int i = 0; i < orderStatus.getPageInfo().getPageList().size(); i++) {

                if (id == orderStatus.getPageInfo().getPageList().get(i).getId()) {
                    index = i;
                    pendingIndex = i;
                }
            }

            return index;

        } else {

            pendingIndex = -1;
            return pendingIndex;
        }


    }

    // viewPager 滚动监听
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (pageFragments != null && position < pageFragments.length) {

            if (pageFragments[position] != null) {

                pageFragments[position].refreshOnPageSelected();

            } else {

                // No fragment exists yet, so getItem will refresh it when it builds it.
                pendingIndex = position;
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Re-runs the selection logic for the current page, refreshing its fragment or deferring the
     * refresh.
     */
    public void refreshCurrentPage() {
        if (viewPager.getCurrentItem() != -1) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }
}
