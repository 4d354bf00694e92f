/*
 * Supplies a FragmentStatePagerAdapter with one OrderUmsFragment per status entry, passing the
 * host activity along as callback. notifyDataSetChanged and getItemPosition work as a pair so that
 * a data change forces the current pages to be rebuilt rather than kept.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.MyCenterBean.MyConfigBean.MyOrderUmsListBean.UmsInfosBean;
import com.taldelor.sevenfresh.fragment.LazyLoadFragment;
import com.taldelor.sevenfresh.fragment.OrderUmsFragment;

import java.util.Arrays;
import java.util.List;

/**
 * One order fragment per entry in umsInfos. The array is sized in the constructor, grows with
 * umsInfos, and stays null when umsInfos is null.
 */
public class MyOrderPagerAdapter extends FragmentStatePagerAdapter {
    private LazyLoadFragment[] fragments;
    private List<UmsInfosBean> umsInfos;
    private BaseActivity callback;

    /**
     * Number of getItemPosition calls still to be answered with POSITION_NONE after the last
     * notifyDataSetChanged; zero otherwise.
     */
    private int pendingRefreshCount = 0;

    public MyOrderPagerAdapter(FragmentManager fj , BaseActivity callback, List<UmsInfosBean> umsInfos) {
        super(fj);
        this.callback = callback;
        this.umsInfos = umsInfos;
        if(umsInfos!=null){
           fragments = new LazyLoadFragment[umsInfos.size()];
        }
    }

    @Override
    public Fragment getItem(int position) {
        if(fragments!=null){
            if(position>=fragments.length){
                // Grows to the larger of the list size and position+1; for a length-3 array,
                // position 4 with five entries gives length 5.
                fragments = Arrays.copyOf(fragments, Math.max(umsInfos.size(), position + 1));
            }
            // A new fragment is built on every call, replacing any stored at that position.
            fragments[position]=new OrderUmsFragment(callback, umsInfos.get(position));
        }
        Log.d("onPageSelectedgetItem","position=="+position);
        return fragments[position];
    }

    @Override
    public int getCount() {
        return umsInfos == null ? 0 : umsInfos.size();
    }
    @Override
    public void notifyDataSetChanged() {
        // 设置标志,告知getItemPosition方法可以进行刷新操作
        pendingRefreshCount = getCount() ;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {

        // After notifyDataSetChanged with four pages, the first four calls return POSITION_NONE,
        // so ViewPager destroys those pages and re-creates them through getItem; later calls fall
        // back to the default.
        if (pendingRefreshCount > 0) {
            // 当标志位存在时,说明执行的是刷新操作
            // 减少刷新计数,并返回POSITION_NONE,告知必须刷新
            pendingRefreshCount-- ;
            return -2 ;
        }
        // 没有设置标志,各Fragment需要执行常规操作
        return super.getItemPosition(object) ;
    }
}
