/*
 * Generic list adapter: it keeps the rows in a list field, answers the count and item queries from
 * it, and gives subclasses a per-row cache of child views for getView.
 */
package com.jd.pay.quanotor.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T; subclasses only build the row views.
 */
public abstract class CPBaseAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> list = new ArrayList<T>();

    protected int getColor(int colorResId) {
        return context.getResources().getColor(colorResId);
    }

    public CPBaseAdapter(Context context) {
        this.context = context;
    }

    public CPBaseAdapter(Context context, List<T> list) {
        this.context = context;
        setList(list);
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setList(List<T> list) {
        // The given list is kept, not copied, so later changes to it show only after
        // notifyDataSetChanged.
        this.list = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    /**
     * Looks a child of a row up once and keeps it in the row's tag cache.
     */
    @SuppressWarnings("unchecked")
    protected View findView(View row, int id) {
        // The cache is a SparseArray keyed by child id and stored in the row's tag under
        // R.id.view, so it lasts as long as the recycled row does.
        android.util.SparseArray<View> cache = (android.util.SparseArray<View>) row.getTag(com.jd.lib.jdpaycode.R.id.view);
        if (cache == null) {
            cache = new android.util.SparseArray<View>();
            row.setTag(com.jd.lib.jdpaycode.R.id.view, cache);
        }
        View child = cache.get(id);
        // A child that is not found is stored as null, so it is looked up again on every call.
        if (child == null) {
            child = row.findViewById(id);
            cache.put(id, child);
        }
        return child;
    }
}
