/*
 * Shows recent search words, newest first, capped at 10 entries. addHistory ignores empty input
 * and words already present (compared exactly and case-sensitively), inserts new words at the top
 * and trims the list back to 10. clearHistory empties the list in place. Both operations change
 * the list passed to the constructor and redraw only when something changed.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.searchhistory.SearchHistory;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseAdapter {
    private ArrayList<SearchHistory> historyList;
    private Context context;
    private final LayoutInflater inflater;

    /**
     * The list is kept by reference, so addHistory and clearHistory change the caller's list.
     */
    public SearchHistoryAdapter(Context context, ArrayList<SearchHistory> addressList){
        this.context = context;
        this.historyList = addressList;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return historyList == null ? 0 : historyList.size();
    }

    public Object getItem(int i) {
        return getHistoryItem(i);
    }

    public SearchHistory getHistoryItem(int pos){
        // A null list gives null. An out-of-range pos throws from ArrayList.get.
        return historyList == null ? null : historyList.get(pos);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View itemView, ViewGroup viewGroup) {
        HistoryViewHolder holder = null;
        if (itemView == null) {
            holder = new HistoryViewHolder();

            itemView = inflater.inflate(R.layout.search_address_history_item, null);

            holder.nameView = (TextView) itemView.findViewById(R.id.tv_address_name);

            itemView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) itemView.getTag();
        }

        holder.nameView.setText(historyList.get(position).getWord());

        return itemView;
    }

    class HistoryViewHolder {
        TextView nameView;
    }

    /**
     * A word already in the list keeps its place and is not moved to the top. With 10 entries,
     * adding a new word makes 11, and the loop then removes index 10, leaving 10.
     */
    public void addHistory(String history) {
        if (historyList != null && !TextUtils.isEmpty(history)) {
            SearchHistory newHistory = new SearchHistory(history);
            boolean exist = false;
            for (SearchHistory h : historyList) {             //遍历现有的列表与输入对比，完全一致就不加
                if (history.equals(h.getWord())) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                historyList.add(0, newHistory);

                if(historyList.size() > 10){
                    // Removes from the end back down to index 10, so only the 10 newest entries
                    // (indexes 0–9) remain.
                    for (int i = historyList.size() - 1; i > 9; i--) {
                        historyList.remove(i);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing when there is no list.
     */
    public void clearHistory() {
        if (historyList != null) {
            historyList.clear();
            notifyDataSetChanged();
        }
    }
}
