/*
 * Caps its measured height by replacing the parent's height spec with an AT_MOST spec of the
 * limit. The list then sizes to its rows but never grows past the limit. setLimitHeight requests a
 * new layout so the cap takes effect.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that grows with its rows up to a limit height (in px) and scrolls beyond it. A limit
 * of 0 or less means no limit.
 */
public class LimitHeightListView extends ListView {

    private int limitHeight;

    public LimitHeightListView(Context context) {
        super(context);
    }

    public LimitHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (limitHeight > 0) {
            // The parent's own constraint is dropped: a 600 px limit inside a 400 px parent still
            // allows 600.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limitHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
