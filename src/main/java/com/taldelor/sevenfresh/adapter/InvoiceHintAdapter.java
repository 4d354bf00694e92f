/*
 * Feeds an AdapterView with search history words as hint rows, one invoice_hint_item view per
 * entry. getCount and getHint treat a null list as empty, and getView keeps the row's TextView in
 * a HintHolder stored as the view tag, so recycled rows skip findViewById.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.searchhistory.SearchHistory;

import java.util.List;

public class InvoiceHintAdapter extends BaseAdapter {

    private Context context;
    private List<SearchHistory> hints;
    private final LayoutInflater inflater;

    public InvoiceHintAdapter(Context context, List<SearchHistory> hints) {
        this.context = context;
        this.hints = hints;
        inflater  = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return hints == null ? 0 : hints.size();
    }

    public String getHint(int position){
       // Yields an empty string rather than throwing when the list is null or the position falls
       // outside 0..size-1; with three hints, position 3 or -1 gives "".
       return hints==null ? "" : (position>=0&&position<=hints.size()-1?hints.get(position).getWord():"");
    }

    @Override
    public Object getItem(int position) {
        // Returns the word text, not the SearchHistory object, so callers of getItem get a String.
        return getHint(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HintHolder hintHolder = null;
        // A recycled view is reused only when it carries a tag, since the tag is the holder; an
        // untagged view is replaced by a fresh inflation.
        if ( convertView!=null && convertView.getTag() != null ) {
            hintHolder = (HintHolder) convertView.getTag();
        } else {
            // 缓存view
            convertView = inflater.inflate(R.layout.invoice_hint_item, parent, false);
            hintHolder = new HintHolder();
            hintHolder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            convertView.setTag(hintHolder);
        }
        hintHolder.titleView.setText(hints.get(position).getWord());
        return convertView;
    }
    class HintHolder {
        private TextView titleView;
    }
}
