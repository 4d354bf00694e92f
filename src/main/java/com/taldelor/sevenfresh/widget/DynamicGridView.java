/*
 * Builds a two-column grid once, in the constructor. Sub views are taken in pairs into horizontal
 * rows, each in an equal-weight cell that DynamicViewFactory fills, with the column width passed
 * down to every sub item. A null item or a null sub view list adds no content.
 */
package com.taldelor.sevenfresh.widget;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taldelor.sevenfresh.bean.DynamicHomeObj;
import com.taldelor.sevenfresh.util.DynamicViewFactory;

import java.util.List;

/**
 * CMS grid: the sub views of the item laid out two to a row in equal columns, each cell built by
 * DynamicViewFactory.
 */
public class DynamicGridView extends LinearLayout {

    private static final int COLUMNS = 2;

    public DynamicGridView(FragmentActivity activity, DynamicHomeObj.DynamicCMS cms, Handler handler) {
        super(activity);
        setOrientation(VERTICAL);
        if (cms == null || cms.getSubViews() == null) {
            return;
        }
        List<DynamicHomeObj.DynamicCMS> subViews = cms.getSubViews();
        LinearLayout row = null;
        for (int i = 0; i < subViews.size(); i++) {
            // A row starts at indices 0, 2, 4 and so on, so row is always set before the first
            // cell is added to it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(VERTICAL);
            row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            DynamicHomeObj.DynamicCMS sub = subViews.get(i);
            if (sub != null) {
                // Integer division: a parent width of 721 gives 360 per column.
                sub.setParentWidth(cms.getParentWidth() / COLUMNS);
                DynamicViewFactory.getInstance(handler, null).buildView(cell, sub, activity, false, null);
            }
        }
        if (row != null) {
            // Pads the last row with empty cells. With three sub views the second row holds one
            // cell and gets one filler, which keeps that cell at half width instead of the full
            // row.
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new LinearLayout(activity), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
