/*
 * Lays out third-level filter values as a grid of checkboxes inside one child row of
 * FilterExpandableAdapter. That adapter creates this one and passes in the category fragment as
 * the counter and itself as the listener. Each tap flips the selected flag on the
 * SearchFilterQuery object in the list. Selection stops at five, counted as the fragment reports
 * it. The listener is then told, so the group summaries redraw.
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
import com.taldelor.sevenfresh.fragment.SearchFilterCategoryFragment;

import java.util.List;

public class CategoryThirdAdapter extends RecyclerView.Adapter<CategoryThirdAdapter.CategoryThirdViewHolder> {
    private List<SearchFilterQuery> queries;
    private Context context;
    /**
     * Supplies getSelectedCount for the five-item cap; when it is null, a tap returns at once and
     * changes no data.
     */
    private SearchFilterCategoryFragment counter;
    private OnSelectionChangedListener listener;

    public CategoryThirdAdapter(Context context, SearchFilterCategoryFragment counter, OnSelectionChangedListener listener) {
        this.context = context;
        this.counter = counter;
        this.listener = listener;
    }

    @Override
    public CategoryThirdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View target = LayoutInflater.from(context).inflate(R.layout.item_search_filter_category3,
                parent, false);
        return new CategoryThirdViewHolder(target);
    }

    @Override
    public void onBindViewHolder(final CategoryThirdViewHolder holder, final int position) {
        final SearchFilterQuery data = queries.get(position);
        holder.checkBox.setText(data.getName());

        holder.checkBox.setText(data.getName());
        holder.checkBox.setChecked(data.isSelected());
        // The click handler reads its index from this tag rather than from a captured position.
        holder.checkBox.setTag(position);

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (counter == null) return;
                int p = (Integer) v.getTag();
                boolean nextStatus = !queries.get(p).isSelected();
                // A CheckBox has already toggled itself when this listener runs, so each branch
                // sets the checked state explicitly to match the data.
                if (nextStatus) { //需要执行的是勾选动作
                    // With five already selected, a sixth tap takes the else branch. The toast
                    // shows and the box is turned back off, leaving the data unchanged.
                    if (counter.getSelectedCount() < 5) {
                        queries.get(p).setSelected(true);
                        holder.checkBox.setChecked(true);
                    } else {
                        // 已经勾选了5个
                        HudToast.showToast("最多选择5个哦~");
                        holder.checkBox.setChecked(false);
                    }
                } else { // 反勾选
                    queries.get(p).setSelected(false);
                    holder.checkBox.setChecked(false);
                }
                // Called after every tap, including one rejected by the cap.
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return queries == null ? 0 : queries.size();
    }

    /**
     * Does not notify. Set the list before the adapter is attached, as FilterExpandableAdapter
     * does, or refresh afterwards.
     */
    public void setQueries(List<SearchFilterQuery> queries) {
        this.queries = queries;
    }

    class CategoryThirdViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public CategoryThirdViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.btn_search_category3);
        }
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
