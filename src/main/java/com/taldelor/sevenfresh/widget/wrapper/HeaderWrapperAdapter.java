/*
 * Presents the header views, then the wrapped adapter's items, then the footer views as one list,
 * split by count. The first headers.size() positions are headers, the next
 * innerAdapter.getItemCount() belong to the inner adapter, and the rest are footers. Headers and
 * footers get view types from two reserved negative ranges, which onCreateViewHolder maps back to
 * the stored view; inner types pass through, and inner positions are shifted by the header count.
 * An observer on the inner adapter re-announces its changes at the shifted positions, so the inner
 * adapter can notify as if it were alone.
 */
package com.taldelor.sevenfresh.widget.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a RecyclerView adapter and shows header views before and footer views after its items.
 * Changes of the wrapped adapter are passed on; in a grid, headers and footers take a full row.
 */
public class HeaderWrapperAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types count up from Integer.MIN_VALUE and footer types from Integer.MIN_VALUE / 2, so
     * each header or footer index gets its own type.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final T innerAdapter;
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();

    public HeaderWrapperAdapter(T innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // With 2 headers, a change at inner position 3 is announced at position 5.
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are re-announced as a full change rather than translated.
                notifyDataSetChanged();
            }
        });
    }

    public T getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * Sets this wrapper as the adapter of recyclerView.
     */
    public void attachTo(RecyclerView recyclerView) {
        // RecyclerView.setAdapter calls onAttachedToRecyclerView, which only adjusts a
        // GridLayoutManager that is already set, so set the layout manager before calling this.
        recyclerView.setAdapter(this);
    }

    public void addHeader(View header) {
        headers.add(header);
        // Adding a view shifts every later position, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void addFooter(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + innerAdapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 5 inner items and 1 footer: positions 0 and 1 give MIN_VALUE and
        // MIN_VALUE + 1, and positions 2 to 6 give the inner types of 0 to 4. Position 7 has
        // innerPosition 5, so it gives footer type MIN_VALUE / 2 + 0.
        if (position < headers.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int innerPosition = position - headers.size();
        if (innerPosition < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(innerPosition);
        }
        return TYPE_FOOTER_BASE + innerPosition - innerAdapter.getItemCount();
    }

    /**
     * Checks against the current count, so a type is recognized only while its header index
     * exists.
     */
    private boolean isHeaderType(int viewType) {
        return viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size();
    }

    private boolean isFooterType(int viewType) {
        return viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            return new FixedViewHolder(headers.get(viewType - TYPE_HEADER_BASE));
        }
        if (isFooterType(viewType)) {
            return new FixedViewHolder(footers.get(viewType - TYPE_FOOTER_BASE));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as they are; only inner items are bound, at their
        // position minus the header count.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - headers.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // The existing lookup is kept and wrapped so that inner items keep their own span
            // sizes.
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (isHeaderType(type) || isFooterType(type)) {
                        // Headers and footers fill a whole row.
                        return grid.getSpanCount();
                    }
                    // The previous lookup is asked with the inner position; without one, every
                    // inner item takes one span.
                    return old != null ? old.getSpanSize(position - headers.size()) : 1;
                }
            });
        }
    }

    /**
     * Holds a header or footer view unchanged; its class is what makes onBindViewHolder skip it.
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
