/*
 * Sets the same fixed offsets around every RecyclerView item, whatever its position. Neighbouring
 * items therefore add their gaps: with top 8 and bottom 8, two rows sit 16 px apart, while the
 * first and last items keep a single 8 px gap at the list's edge.
 */
package com.taldelor.sevenfresh.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item the same left, top, right and bottom offsets (px).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
