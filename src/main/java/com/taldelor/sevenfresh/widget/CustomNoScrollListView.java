/*
 * Vertical LinearLayout that shows every item of an ItemProvider as a child view. setAdapter
 * registers this view as the provider's change listener. Each onDataChanged discards all children
 * and asks the provider for a fresh view per position, so no view is ever recycled.
 */
package com.taldelor.sevenfresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taldelor.sevenfresh.adapter.ItemProvider;

/**
 * Non-scrolling list for use inside a ScrollView: every item view of the ItemProvider is laid out
 * one below the other, and the whole list is rebuilt when the provider reports a change.
 */
public class CustomNoScrollListView extends LinearLayout implements ItemProvider.ItemChangeListener {

    private ItemProvider adapter;

    public CustomNoScrollListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ItemProvider adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setListener(this);
        }
        // Runs even for a null provider, so children of a previous provider are cleared.
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View item = adapter.createItemView(i);
            // Null views are skipped, so a child's index can fall behind its item position.
            if (item != null) {
                addView(item);
            }
        }
    }
}
