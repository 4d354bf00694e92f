/*
 * Builds one equal-width tab per SeckillBean and keeps the highlighted tab in step with a
 * ViewPager. setSeckilList rebuilds the tabs and setViewPager registers a page-change listener.
 * Both of these, and setTextColor, end in updateSelection, which recolours every tab from the
 * pager's current item. The calls may come in any order: without a pager the first tab is
 * highlighted, and taps do nothing.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.bean.SeckillBean;

import java.util.List;

/**
 * Tabs of the flash-sale sessions, one per session with its time over its status. The tab of the
 * pager's current page is drawn in the text colour, the others in gray; a tap opens its page.
 */
public class SeckillTabStrip extends LinearLayout {

    /**
     * Opaque gray, used for every tab except the current one.
     */
    private static final int NORMAL_COLOR = 0xFF666666;

    private int textColor = 0xFFED4661;
    private List<SeckillBean> seckillList;
    private ViewPager pager;

    public SeckillTabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SeckillTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Colour of the selected tab.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        updateSelection();
    }

    public void setSeckilList(List<SeckillBean> list) {
        this.seckillList = list;
        buildTabs();
    }

    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        // The listener reads the strip's fields on each page change, so tabs rebuilt later by
        // setSeckilList are still recoloured.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection();
            }
        });
        updateSelection();
    }

    private void buildTabs() {
        removeAllViews();
        // A null list leaves the strip empty, as an empty list does.
        if (seckillList == null) {
            return;
        }
        for (int i = 0; i < seckillList.size(); i++) {
            SeckillBean bean = seckillList.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            TextView time = new TextView(getContext());
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            time.setGravity(Gravity.CENTER);
            TextView status = new TextView(getContext());
            status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            status.setGravity(Gravity.CENTER);
            // A null entry still gets a tab, with empty texts, so that tab index i keeps matching
            // pager page i.
            if (bean != null) {
                time.setText(bean.getTime());
                status.setText(bean.getStatusShow());
            }
            tab.addView(time);
            tab.addView(status);
            // A final copy of the loop index for the click listener, so tapping tab i opens page i
            // rather than the last value of the loop variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        pager.setCurrentItem(position);
                    }
                }
            });
            // A width of 0 with weight 1 splits the strip evenly; for example, four sessions each
            // get a quarter of the width.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        updateSelection();
    }

    private void updateSelection() {
        // With no pager, index 0 counts as current. If the pager's current item has no tab,
        // nothing is highlighted.
        int current = pager != null ? pager.getCurrentItem() : 0;
        for (int i = 0; i < getChildCount(); i++) {
            // These casts rely on buildTabs being the only source of children: each child is a
            // LinearLayout that holds only TextViews.
            LinearLayout tab = (LinearLayout) getChildAt(i);
            int color = i == current ? textColor : NORMAL_COLOR;
            for (int j = 0; j < tab.getChildCount(); j++) {
                ((TextView) tab.getChildAt(j)).setTextColor(color);
            }
        }
    }
}
