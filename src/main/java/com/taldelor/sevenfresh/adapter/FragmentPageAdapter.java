/*
 * Supplies ProductImageFragment pages to a ViewPager, one per URL, creating each on first request
 * in getItem and caching it in pageFragments by index. setPageUrls swaps the URL list and rebuilds
 * the cache, carrying over only the first fragment. With autoPlayFirst, building page 1 (or page 0
 * when there is a single URL) calls lazyLoad on the cached first fragment. finishUpdate swallows a
 * NullPointerException from the superclass.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.fragment.ProductImageFragment;
import com.taldelor.sevenfresh.fragment.VisibilityFragment;
import com.taldelor.sevenfresh.util.ImageCache;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private List<String> pageUrls;
    /**
     * Sized to the URL count; it stays null when the adapter is built with a null or empty list.
     */
    private VisibilityFragment[] pageFragments;
    private boolean isPromo;
    private boolean isFromCart;
    private boolean isShowAll;
    private BaseActivity activity;
    private ImageCache imageCallback;
    private boolean autoPlayFirst = false;

    public FragmentPageAdapter(FragmentManager fm, List<String> pageUrls,
                               BaseActivity activity,
                               boolean isPromo,boolean isFromCart,boolean isShowAll,ImageCache imageCallback,boolean autoPlayFirst) {
        super(fm);
        this.activity = activity;
        this.pageUrls = pageUrls;
        this.isPromo = isPromo;
        this.isFromCart = isFromCart;
        this.isShowAll = isShowAll;
        this.imageCallback = imageCallback;
        this.autoPlayFirst = autoPlayFirst;
        if (this.pageUrls != null && this.pageUrls.size() > 0) {
            pageFragments = new VisibilityFragment[this.pageUrls.size()];
        }

    }

    public void setPageUrls(List<String> pageUrls) {
        this.pageUrls = pageUrls;
        if (this.pageUrls != null && this.pageUrls.size() > 0) {
            VisibilityFragment[] newPageFragments = new VisibilityFragment[this.pageUrls.size()];

            // Only page 0 is carried over, so it is not recreated; the other slots refill on
            // demand in getItem.
            if (pageFragments != null && pageFragments.length > 0 && pageFragments[0] != null) {
                newPageFragments[0] = pageFragments[0];
            }

            pageFragments = newPageFragments;
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 URLs, the pager asks for page 1 after page 0, which triggers lazyLoad on page 0.
        // With 1 URL, it fires when page 0 is requested again after its slot is already filled.
        if (autoPlayFirst && (position == 1 || position == 0 && pageUrls.size() == 1) && pageFragments[0] != null) {
            pageFragments[0].lazyLoad();
        }
        if (pageFragments != null && pageFragments[position] == null) {
            pageFragments[position] = new ProductImageFragment(position, pageUrls,
                    activity,isPromo,isFromCart,isShowAll,imageCallback);

        }
        Log.d("onPageSelectedgetItem","position=="+position);
        return pageFragments[position];

    }

    @Override
    public int getCount() {
        return pageUrls == null ? 0 : pageUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // With a single page, POSITION_NONE makes the ViewPager drop the page and ask for it again
        // on every notifyDataSetChanged; otherwise the superclass default keeps existing fragments
        // in place.
        if (pageUrls != null && pageUrls.size() == 1) {
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Only a NullPointerException from the superclass is caught and printed; other exceptions
        // still propagate.
        try {
            super.finishUpdate(container);
        } catch (NullPointerException e) {
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

}
