/*
 * Lists past search words and, on a tap, starts a product search for the word. The search carries
 * the page, channel and extra values given at construction. When no source page is set, the tapped
 * word is also stored through SearchHistoryTable.addHistoryDefault before navigating.
 */
package com.taldelor.sevenfresh.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.searchhistory.SearchHistory;
import com.taldelor.sevenfresh.searchhistory.SearchHistoryTable;
import com.taldelor.sevenfresh.util.SearchNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录
 */
public class SearchHistoryAdapter2 extends BaseAdapter {
    private BaseActivity context;
    private List<SearchHistory> items = new ArrayList<>();
    private String sourcePage;
    private String sourceChannel;
    private String sourceExtra;

    public SearchHistoryAdapter2(BaseActivity context, List<SearchHistory> items,
                                 String sourcePage, String sourceChannel, String sourceExtra) {
        this.context = context;
        // The given list replaces the default empty one, so getCount reads its size directly.
        this.items=items;
        this.sourcePage = sourcePage;
        this.sourceChannel = sourceChannel;
        this.sourceExtra = sourceExtra;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class HistoryViewHolder {
        TextView textView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        HistoryViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_search_history, null);
            holder = new HistoryViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.tv_search_history);
            view.setTag(holder);
        }else{
            holder = (HistoryViewHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position).getWord());
        // position is captured per bind, so each click uses the word at the row's position when it
        // was last bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 没有来源页时记录到搜索历史
                if(TextUtils.isEmpty(sourcePage)){
                    // TextUtils.isEmpty treats a null sourcePage the same as an empty one, so both
                    // cases record the word.
                    SearchHistoryTable.addHistoryDefault(items.get(position).getWord());
                }

                // The same word is both recorded and searched, and the three source values are
                // passed through unchanged.
                SearchNavigator.openProductList(context,items.get(position).getWord() , sourcePage, sourceChannel, sourceExtra);
            }
        });
        return view;
    }

}
