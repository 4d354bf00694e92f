/*
 * Fills a suggestion list in one of two modes chosen at construction. Mode 1 shows one row per
 * Category combined with the keyword, and mode 2 shows history strings with the keyword
 * highlighted. The untyped data list is stored as categories or histories according to the mode,
 * and getCount and getView branch on the same value. Taps in mode 1 call
 * SearchNavigator.trackEvent with the keyword and the category id. Taps in mode 2 may record the
 * history and then open the product list.
 */
package com.taldelor.sevenfresh.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.Category;
import com.taldelor.sevenfresh.searchhistory.SearchHistoryTable;
import com.taldelor.sevenfresh.util.SearchNavigator;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

/**
 * 建议
 */
public class SearchSuggestionAdapter extends BaseAdapter {
    private BaseActivity context;
    private int mode;
    private List<Category> categories;
    private List<String> histories;
    private String keyword;
    private String sourcePage;
    private String sourceTag;
    private String sourceExtra;


    public SearchSuggestionAdapter(BaseActivity context, int mode, String keyword,
                                   List data, String sourcePage, String sourceTag, String sourceExtra) {
        this.context = context;
        this.mode = mode;
        this.keyword = keyword;
        this.sourcePage = sourcePage;
        this.sourceTag = sourceTag;
        this.sourceExtra = sourceExtra;
        // The raw list is stored by unchecked assignment, so its elements must be Category for
        // mode 1 and String for mode 2; any other mode leaves both fields null.
        if (mode == 1) {
            categories = data;
        } else if (mode == 2) {
            histories = data;
        }
    }

    @Override
    public int getCount() {
        // Any mode other than 1 reads histories, so an unknown mode yields 0 rows.
        if (mode == 1) {
            return categories != null ? categories.size() : 0;
        }
        return histories != null ? histories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        SuggestionViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_search_history, null);
            holder = new SuggestionViewHolder();
            holder.textView = (TextView) view.findViewById(R.id.tv_search_history);
            view.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        // There is no default branch, so any other mode returns the inflated row with no text set
        // and no click listener.
        switch (mode) {
            case 1:
                String format = context.getResources().getString(R.string.search_catogray_str, categories.get(position).getName(), keyword);
                holder.textView.setTextColor(context.getResources().getColor(R.color.font_C_secondary_info_color_black_gray));
                // The colored range runs from 1 to the name length plus 2, for example 1 to 7 for
                // a five-character name. The offsets depend only on the name, so they assume where
                // the name sits in search_catogray_str and must change together with that
                // resource.
                holder.textView.setText(
                        StringUtils.colorKeyword(format,
                                context.getResources().getColor(R.color.font_A_assistant_color_black), 1, categories.get(position).getName().length() + 2));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mode 1 taps neither record history nor open the product list from here.
                        SearchNavigator.trackEvent(context, keyword, categories.get(position).getId());
                    }
                });
                break;
            case 2:
                final String history = histories.get(position);
                // Passes the history text, the keyword and the bg_green color to
                // StringUtils.colorRange; unlike mode 1, no base text color is set first.
                holder.textView.setText(StringUtils.colorRange(history,
                        keyword,
                        context.getResources().getColor(R.color.bg_green)));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 没有来源页时记录到搜索历史
                        if (TextUtils.isEmpty(sourcePage)) {
                            // A null sourcePage counts as empty here, so it also records the word
                            // before navigating.
                            SearchHistoryTable.addHistoryDefault(history.toString());
                        }
                        SearchNavigator.openProductList(context, history, sourcePage, sourceTag, sourceExtra);
                    }
                });
                break;
        }
        return view;
    }


    static class SuggestionViewHolder {
        TextView textView;
    }
}
