/*
 * Replaces a ListView where a nested scroll would clash: every row is built at once, with no view
 * recycling. setAdapter moves the data-set observer from the old adapter to the new one and fills
 * the rows. Later onChanged or onInvalidated calls rebuild all children.
 */
package com.jd.pay.quanotor.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list laid out in full inside a scrolling page: one child per adapter row, rebuilt
 * when the adapter's data changes.
 */
public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter mAdapter = null;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }

        @Override
        public void onInvalidated() {
            fillRows();
        }
    };

    public LinearLayoutForListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters first so the old adapter can no longer trigger rebuilds of this layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillRows();
    }

    private void fillRows() {
        // Always clears first, so a null adapter leaves the layout empty.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so every row is a fresh view; null rows are skipped.
            android.view.View row = mAdapter.getView(i, null, this);
            if (row != null) {
                addView(row);
            }
        }
    }
}
