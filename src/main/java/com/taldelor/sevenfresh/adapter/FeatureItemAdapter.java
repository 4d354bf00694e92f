/*
 * Shows feature filter values as checkboxes and lets the user select at most five at a time.
 * Selection lives in the selected flag of each SearchFilterQuery in the list given to setItems.
 * After each tap the listener, if set, receives a fresh list of the selected items in list order,
 * each passed through ObjectCopyUtils.deepCopy.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SearchFilterQuery;
import com.taldelor.sevenfresh.util.ObjectCopyUtils;

import java.util.ArrayList;
import java.util.List;

public class FeatureItemAdapter extends RecyclerView.Adapter<FeatureItemAdapter.FeatureViewHolder> {
    private List<SearchFilterQuery> items;
    private Context context;
    private OnFeatureSelectedListener listener;

    public FeatureItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View target = LayoutInflater.from(context).inflate(R.layout.item_search_filter_feature_item, parent, false);
        return new FeatureViewHolder(target);
    }

    @Override
    public void onBindViewHolder(final FeatureViewHolder holder, int position) {
        SearchFilterQuery data = items.get(position);
        holder.checkBox.setText(data.getName());
        holder.checkBox.setChecked(data.isSelected());
        holder.checkBox.setTag(position);
        // The click handler reads its index from the tag set at bind time. The CheckBox has
        // already toggled itself, so each branch resets its checked state to match the data.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (Integer) v.getTag();
                boolean nextStatus = !items.get(p).isSelected();
                // Selecting is allowed only while fewer than five items are selected. For example,
                // with five selected, a tap on a sixth shows the toast and unchecks the box again,
                // and the data does not change.
                if (nextStatus) {
                    //需要执行的是勾选动作
                    if (countSelected() < 5) {
                        items.get(p).setSelected(true);
                        holder.checkBox.setChecked(true);
                    } else {
                        // 已经勾选了5个
                        HudToast.showToast("最多选择5个哦~");
                        holder.checkBox.setChecked(false);
                    }

                } else {
                    // 反勾选
                    items.get(p).setSelected(false);
                    holder.checkBox.setChecked(false);
                }
                // The listener fires after every tap, rejected ones included, and gets an empty
                // list when nothing is selected.
                if (listener != null) {
                    List<SearchFilterQuery> values = new ArrayList<>();
                    for (SearchFilterQuery query : items) {
                        if (query.isSelected()) {
                            values.add(ObjectCopyUtils.deepCopy(query));
                        }
                    }
                    listener.onFeaturesSelected(values);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Only replaces the reference; call notifyDataSetChanged afterwards to refresh the rows.
     */
    public void setItems(List<SearchFilterQuery> items) {
        this.items = items;
    }

    public void setListener(OnFeatureSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Counts over the whole list, skipping null entries, and returns 0 when no list is set. This
     * is the number the five-item cap is checked against.
     */
    private int countSelected() {
        int count = 0;
        if (items != null) {
            for (SearchFilterQuery query : items) {
                if (query != null && query.isSelected()) {
                    count++;
                }
            }
        }

        return count;
    }

    public interface OnFeatureSelectedListener {
        void onFeaturesSelected(List<SearchFilterQuery> values);
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.btn_search_filter_item);
        }
    }
}
