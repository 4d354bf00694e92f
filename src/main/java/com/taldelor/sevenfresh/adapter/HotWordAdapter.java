/*
 * Shows a list of search keywords in an AdapterView, reusing row views through a holder stored as
 * the view's tag. Tapping a keyword saves it to search history. It then opens the product list for
 * that keyword, passing the tracking id, name and param given at construction.
 */
package com.taldelor.sevenfresh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.searchhistory.SearchHistoryTable;
import com.taldelor.sevenfresh.util.SearchNavigator;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Must be non-null, because getCount reads its size.
     */
    private List<String> items;
    private String trackId;
    private String trackName;
    private String trackParam;
    private Activity activity;

    public HotWordAdapter(Activity activity, List<String> items, String trackId, String
            trackName, String trackParam) {
        inflater = LayoutInflater.from(activity);
        this.items = items;
        this.activity = activity;
        this.trackId = trackId;
        this.trackName = trackName;
        this.trackParam = trackParam;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows have no id of their own, so the position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HotWordViewHolder wordViewHolder;
        final String keyword = items.get(i);
        // A new row is inflated only when there is no view to reuse. A reused view already carries
        // its holder as its tag.
        if (view == null) {
            wordViewHolder = new HotWordViewHolder();
            view = inflater.inflate(R.layout.hotword_item, null);
            wordViewHolder.wordView = (TextView) view.findViewById(R.id.active1);
            view.setTag(wordViewHolder);
        } else {
            wordViewHolder = (HotWordViewHolder) view.getTag();
        }
        wordViewHolder.wordView.setText(keyword);
        // Set on every call because a reused view still holds the listener for its previous
        // keyword.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchHistoryTable.addHistoryDefault(keyword);
                // The activity passed to the constructor must be a BaseActivity, or this cast
                // fails on tap.
                SearchNavigator.openProductList((BaseActivity) activity, keyword, trackId,
                        trackName, trackParam);
            }
        });
        return view;
    }

    private class HotWordViewHolder {
        private TextView wordView;
    }
}
