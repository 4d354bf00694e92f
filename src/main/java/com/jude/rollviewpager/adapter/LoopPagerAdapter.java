/*
 * Presents a finite set of views to a ViewPager as an endlessly looping sequence. getCount reports
 * Integer.MAX_VALUE whenever there is at least one item, and instantiateItem reduces each virtual
 * position modulo getRealCount before looking up or creating a view. When an observer registers or
 * the data changes, the pager's current item is moved near the middle of that range so it can
 * scroll either way. Views are cached by real index and reused once detached. A nested delegate
 * installed on the RollPagerView maps virtual positions onto the hint view's dots.
 */
package com.jude.rollviewpager.adapter;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.HintView;
import com.jude.rollviewpager.RollPagerView;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class LoopPagerAdapter extends PagerAdapter {
    private RollPagerView rollPagerView;
    private ArrayList<View> viewCache = new ArrayList<>();

    public LoopPagerAdapter(RollPagerView rollPagerView) {
        this.rollPagerView = rollPagerView;
        rollPagerView.setHintViewDelegate(new HintDelegate());
    }

    private class HintDelegate implements RollPagerView.HintViewDelegate {
        @Override
        public void setCurrentPosition(int current, HintView hintView){
            // Skipped when the count is zero so the modulo never divides by zero; with 3 items,
            // virtual page 7 selects dot 1.
            if (hintView!=null)
                if (getRealCount()>0)
                    hintView.setCurrent(current % getRealCount());
        }

        @Override
        public void initView(int len, int gravity, HintView hintView) {
            // The len argument is ignored, so the hint always gets one dot per real item.
            if (hintView != null)
                hintView.initView(getRealCount(), gravity);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Cached views are tagged with indices from the old data, so they are dropped before the
        // pager rebuilds its pages.
        viewCache.clear();
        centerPosition();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on
        // notifyDataSetChanged, so all pages pick up the new data.
        return POSITION_NONE;
    }

    @Override
    @Deprecated
    final public int getCount() {
        // With zero or fewer items the count itself is returned, so the pager shows nothing.
        return getRealCount()<=0?getRealCount():Integer.MAX_VALUE;
    }

    // Starts from the middle of the virtual range so the pager can scroll both ways
    private void centerPosition(){
        // Only recenters while still at item 0, which keeps an existing position. The value is
        // rounded down to a multiple of the count so the first item is shown: with 4 items,
        // 1073741823 becomes 1073741820, real index 0.
        if (rollPagerView.getViewPager().getCurrentItem()==0) {
            if (getRealCount()>0)
                setViewPagerItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % getRealCount());
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Runs once the pager attaches its observer, which is when the adapter is set.
        centerPosition();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 4 items, virtual position 10 becomes real index 2.
        View view = getCachedView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    /**
     * Reuses only a view with a matching tag that has no parent; if that index is still attached
     * at another virtual position, a new view is made, so the cache can hold several views per
     * index.
     */
    private View getCachedView(ViewGroup container, int position){
        for (View view : viewCache) {
            Integer index = (Integer) view.getTag();
            if (index == position) {
                if (view.getParent() == null) {
                    return view;
                }
            }
        }
        View newView = createView(container, position);
        newView.setTag(position);
        viewCache.add(newView);
        return newView;
    }

    public abstract int getRealCount();
    public abstract View createView(ViewGroup container, int position);

    // Writes the ViewPager's current item field directly, without scrolling
    private void setViewPagerItem(int item){
        try {
            Field field = ViewPager.class.getDeclaredField("mCurItem");
            field.setAccessible(true);
            // Any reflection failure is only printed, leaving the pager at its current item.
            field.set(rollPagerView.getViewPager(), item);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
