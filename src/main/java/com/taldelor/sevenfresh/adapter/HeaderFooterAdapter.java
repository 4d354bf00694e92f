/*
 * Base RecyclerView adapter that wraps a subclass's data rows with an optional header row first
 * and an optional footer row last. Subclasses supply the data count, view types, holders and
 * binding using data-relative positions. The final overrides translate adapter positions by
 * skipping the header. Binding the footer calls onFooterBound, the subclass's hook for that
 * moment.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types. getDataItemViewType must not return these values, or data rows would be
     * built as the header or footer view.
     */
    private static final int HEADER_VIEW_TYPE = 10001;
    private static final int FOOTER_VIEW_TYPE = 10002;
    private View header;
    private View footer;

    /**
     * Does not notify the adapter, even though getItemCount changes by one.
     */
    public void setFooterView(View footer) {
        this.footer = footer;
    }

    public View getFooterView() {
        return this.footer;
    }


    public abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup vg, int viewType);

    public abstract int getDataCount();

    public abstract void bindDataViewHolder(RecyclerView.ViewHolder holder, int pos);

    public abstract int getDataItemViewType(int pos);

    public abstract void onFooterBound();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                holder = new HeaderFooterViewHolder(header);
                break;
            case FOOTER_VIEW_TYPE:
                holder = new HeaderFooterViewHolder(footer);
                break;
            default:
                holder = createDataViewHolder(vg, viewType);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder == null) return;
        int viewType = getItemViewType(pos);
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                break;
            case FOOTER_VIEW_TYPE:
                onFooterBound();
                break;
            default:
                // Data positions exclude the header, so with a header, adapter position 1 is data
                // position 0.
                int position = pos - (header == null ? 0 : 1);
                bindDataViewHolder(holder, position);
                break;
        }
    }

    @Override
    public final int getItemCount() {
        // With 3 data rows plus header and footer this is 5: position 0 is the header, 1 to 3 are
        // data, and 4 is the footer.
        return getDataCount() + (header == null ? 0 : 1) + (footer == null ? 0 : 1);
    }

    @Override
    public final int getItemViewType(int pos) {
        // The header check comes first, so with no data rows and both views set, position 0 is the
        // header and position 1 is the footer.
        if (pos == 0 && header != null) {
            return HEADER_VIEW_TYPE;
        } else if (pos == getItemCount() - 1 && footer != null) {
            return FOOTER_VIEW_TYPE;
        } else {
            int position = pos - (header == null ? 0 : 1);
            return getDataItemViewType(position);
        }
    }

    public class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View view) {
            super(view);
        }
    }

}
