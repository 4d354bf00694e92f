/*
 * Pages through a fixed list of fragments supplied by the caller; the list must not be null, since
 * getCount and getItem read it directly.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fj, List<Fragment> fragments) {
        super(fj);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to the superclass title when titles is null or shorter than position+1.
        return titles!=null&&titles.size()>position?titles.get(position):super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
