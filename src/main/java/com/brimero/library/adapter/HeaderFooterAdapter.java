/*
 * Wraps a list of items for a RecyclerView and can place an optional header row before them and a
 * footer row after them. getItemViewType and getItemCount lay out the rows from the hasHeader and
 * hasFooter flags. createItemHolder builds a holder for each view type, and bindViewHolder shifts
 * the adapter position back to an item index before handing it to the subclass's onBindItem.
 * Subclasses supply only the item layout and the item binding; header and footer views are never
 * bound here.
 */
package com.brimero.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimero.library.listener.OnItemClickListener;
import com.brimero.library.listener.SelectionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter {

    protected Context context;
    /**
     * Backing list read by getItemCount and bindViewHolder; it is held by reference, so outside
     * changes to it show only after a notify call.
     */
    protected List<T> items;

    /**
     * Together these flags decide the row layout; with both set and 5 items there are 7 rows:
     * header at 0, items at 1 to 5, footer at 6.
     */
    private boolean hasHeader = false;
    private boolean hasFooter = false;

    private View headerView;
    private View footerView;

    protected OnItemClickListener itemClickListener;
    protected SelectionListener selectionListener;

    public HeaderFooterAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    // binds a holder at the given adapter position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Holders come from createItemHolder, which always builds this adapter's own ViewHolder,
        // so the cast matches.
        bindViewHolder((ViewHolder) holder, i);
    }

    // creates a holder for the given view type
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public HeaderFooterAdapter<T>.ViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        HeaderFooterAdapter<T>.ViewHolder holder;
        switch (i) {
            case FOOTER:
                holder = new ViewHolder(footerView);
                break;
            case HEADER:
                holder = new ViewHolder(headerView);
                // Not pooled, so a header view set later gets a holder of its own.
                holder.setIsRecyclable(false);
                break;
            default:
                // Item rows inflate the subclass layout with attachToRoot false, leaving
                // RecyclerView to attach the view itself.
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
                holder = new ViewHolder(view);
        }
        return holder;
    }

    public abstract int getLayoutId();

    protected abstract void onBindItem(HeaderFooterAdapter<T>.ViewHolder viewholder, int i);

    // header and footer rows bind nothing; item positions are shifted past the header
    public void bindViewHolder(ViewHolder viewHolder, int i) {
        if (hasHeader && hasFooter) {
            if (i == 0) {
                return;
            } else if (i == items.size() + 1) {
                return;
            } else {
                i -= 1;
                onBindItem(viewHolder, i);
            }
        }
        // Header only: position 0 is skipped and position p binds item p minus 1, e.g. position 3
        // binds item 2.
        if (i != 0 && hasHeader && !hasFooter) {
            i -= 1;
            onBindItem(viewHolder, i);
        }
        // Footer only: the footer sits at items.size(), so with 4 items position 4 returns and
        // positions 0 to 3 bind directly.
        if (!hasHeader && hasFooter) {
            if (i == items.size()) {
                return;
            } else {
                onBindItem(viewHolder, i);
            }
        }
        if (!hasHeader && !hasFooter) {
            onBindItem(viewHolder, i);
        }
    }

    /**
     * Replaces any earlier header view and redraws everything, since every item position moves
     * down by one.
     */
    public void addHeaderView(View view) {
        headerView = view;
        hasHeader = true;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Maps view ids to looked-up views so repeat binds of a recycled holder skip findViewById;
         * an id that is not found stores null, so it is looked up again next time.
         */
        private Map<Integer, View> viewCache = new HashMap<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View findCachedView(int i) {
            View view = viewCache.get(i);
            if (view == null) {
                view = itemView.findViewById(i);
                viewCache.put(i, view);
            }

            return view;
        }
    }

    /**
     * Distinct view-type values returned by getItemViewType and matched in createItemHolder; ITEM
     * is handled by the default branch.
     */
    private static final int FOOTER = 4371;
    private static final int HEADER = 4370;
    private static final int ITEM = 4369;

    // view type for the given position
    @Override
    public int getItemViewType(int i) {
        if (hasHeader && i == 0) {
            return HEADER;
        } else if ((hasHeader && hasFooter && i == items.size() + 1) || (!hasHeader && hasFooter && i == items.size())) {
            return FOOTER;
        }
        return ITEM;
    }

    // item count including header and footer rows
    @Override
    public int getItemCount() {
        int i = items.size();
        if (hasFooter) i += 1;
        if (hasHeader) i += 1;
        return i;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
