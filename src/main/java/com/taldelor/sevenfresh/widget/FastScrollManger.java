/*
 * A GridLayoutManager subclass that adds no behaviour of its own. Each constructor passes its
 * arguments unchanged to the matching GridLayoutManager constructor, so items are laid out exactly
 * as in a plain grid.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class FastScrollManger extends GridLayoutManager {
    public FastScrollManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FastScrollManger(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FastScrollManger(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
