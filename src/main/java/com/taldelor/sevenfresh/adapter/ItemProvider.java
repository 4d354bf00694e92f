/*
 * Abstract source of item views: subclasses give a count and build a view per index, and
 * notifyChanged tells the one registered listener, if any, to refresh.
 */
package com.taldelor.sevenfresh.adapter;

import android.view.View;

public abstract class ItemProvider {

    public abstract int getItemCount();

    public abstract View createItemView(int index);

    private ItemChangeListener listener;

    public void notifyChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    public interface ItemChangeListener {
        void onDataChanged();
    }
}
