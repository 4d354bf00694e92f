/*
 * Item decoration that puts a fixed gap to the right of each RecyclerView item except the
 * adapter's last, so no gap trails the final item.
 */
package com.taldelor.sevenfresh.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration{

    private int spacing;
    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        if (parent.getChildAdapterPosition(view) ==  parent.getAdapter().getItemCount() -1) {
                outRect.right = 0;
        } else {
            outRect.right = spacing;
        }
    }

}
