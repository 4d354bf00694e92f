/*
 * Drives a three-level filter picker. Each group is a first-level SearchFilterQuery, and its
 * getFilterValues are the child rows. Each child row embeds a three-column grid of its own
 * third-level values, handled by CategoryThirdAdapter. Selection state lives in the selected flags
 * of the third-level objects. CategoryThirdAdapter flips those flags and calls back
 * onSelectionChanged here, which calls notifyDataSetChanged so every group header rebuilds its
 * summary of selected names.
 */
package com.taldelor.sevenfresh.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.bean.SearchFilterQuery;
import com.taldelor.sevenfresh.fragment.SearchFilterCategoryFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterExpandableAdapter extends BaseExpandableListAdapter implements CategoryThirdAdapter.OnSelectionChangedListener {
    /**
     * Not called here; it is handed to each CategoryThirdAdapter as the source of the selected
     * count.
     */
    private SearchFilterCategoryFragment listener;
    /**
     * Holds the caller's SearchFilterQuery objects themselves, so selection flags set through the
     * grids are seen by anyone else holding them.
     */
    private List<SearchFilterQuery> groups = new ArrayList<>();

    public FilterExpandableAdapter(SearchFilterCategoryFragment listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose value list is null is shown with no children.
        List<SearchFilterQuery> children = groups.get(groupPosition).getFilterValues();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupQuery(groupPosition);
    }

    public SearchFilterQuery getGroupQuery(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return getChildQuery(groupPosition, childPosition);

    }

    public SearchFilterQuery getChildQuery(int groupPosition, int childPosition) {
        // Assumes the group's value list is non-null, which holds for any childPosition below
        // getChildrenCount.
        return groups.get(groupPosition).getFilterValues().get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        View target = convertView;
        GroupViewHolder holder;

        if (target == null) {
            target = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_filter_category1,null,false);
            holder = new GroupViewHolder(target);
            target.setTag(holder);
        } else {
            holder = (GroupViewHolder) target.getTag();
        }

        SearchFilterQuery data = getGroupQuery(groupPosition);
        String filterName = data.getFilterLable() != null ? data.getFilterLable() : "";
        holder.groupTitle.setText(filterName);

        // The label is "全部" when nothing below this group is selected and is then shown in gray;
        // otherwise it lists the selected names in blue.
        String selectedLabel = buildSelectionLabel(groupPosition);
        if ("全部".equals(selectedLabel)) {
            holder.selectedText.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_gray));
        } else {
            holder.selectedText.setTextColor(XstoreApp.getInstance().getResources().getColor(R.color.bg_blue_B_light_blue));
        }

        holder.selectedText.setText(selectedLabel);

        // Expanded groups show the up arrow and hide the divider; collapsed ones show the down
        // arrow and keep the divider.
        if (isExpanded) {
            holder.indicator.setImageResource(R.drawable.ic_arrow_up);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.indicator.setImageResource(R.drawable.ic_arrow_down);
            holder.divider.setVisibility(View.VISIBLE);
        }

        return target;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        View target = convertView;
        ChildViewHolder holder;

        if (target == null) {
            target = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_filter_category2,null,false);
            holder = new ChildViewHolder(target);
            target.setTag(holder);
        } else {
            holder = (ChildViewHolder) target.getTag();
        }

        SearchFilterQuery data = getChildQuery(groupPosition, childPosition);
        String filterName = data.getFilterLable() != null ? data.getFilterLable() : "";
        holder.childTitle.setText(filterName);

        // A new grid adapter is made on every bind and pointed at this child's third-level list,
        // so a recycled row never keeps another child's values. This adapter is passed in as its
        // selection listener.
        CategoryThirdAdapter adapter3 = new CategoryThirdAdapter(target.getContext(), listener, this);
        adapter3.setQueries(data.getFilterValues());

        holder.childList.setAdapter(adapter3);
        holder.childList.setLayoutManager(new GridLayoutManager(XstoreApp.getContext(), 3));

        return target;
    }

    /**
     * Child rows are not clickable as list items; selection happens only through the checkboxes in
     * the nested grid.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Copies the entries into the existing list, so later changes to the caller's list do not
     * alter the groups. It does not notify, so refresh after calling it.
     */
    public void setGroups(List<SearchFilterQuery> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
    }

    /**
     * Walks every second-level value of the group and collects the selected third-level values in
     * order, skipping nulls at both levels, then joins their names with commas. For example, if A
     * holds [x selected, y] and B holds [z selected], the result is "x,z". With no selection, or
     * with a null group or value list, the result is "全部".
     */
    private String buildSelectionLabel(int groupPosition) {
        StringBuilder builder = new StringBuilder();
        List<SearchFilterQuery> selectedData = new ArrayList<>();
        if (groups != null && groups.size() > 0) {
            SearchFilterQuery firstLevel = groups.get(groupPosition);
            if (firstLevel == null || firstLevel.getFilterValues() == null) {
                builder.append("全部");

            } else {
                List<SearchFilterQuery> secondLevels = firstLevel.getFilterValues();
                for (SearchFilterQuery second : secondLevels) {

                    if (second == null || second.getFilterValues() == null) {
                        continue;
                    }
                    List<SearchFilterQuery> thirdLevels = second.getFilterValues();
                    for (int k = 0; k < thirdLevels.size(); k++) {
                        SearchFilterQuery third = thirdLevels.get(k);
                        if (third != null && third.isSelected()) {
                            selectedData.add(third);
                        }
                    }
                }
            }
        }

        for (int k = 0; k < selectedData.size(); k++) {
            builder.append(selectedData.get(k).getName());
            if (k != selectedData.size() - 1) {
                builder.append(",");
            }
        }

        if (TextUtils.isEmpty(builder)) {
            builder.append("全部");
        }

        return builder.toString();
    }

    @Override
    public void onSelectionChanged() {
        notifyDataSetChanged();
    }

    public static class GroupViewHolder {
        TextView groupTitle;
        TextView selectedText;
        ImageView indicator;
        View divider;

        public GroupViewHolder(View itemView) {
            groupTitle = (TextView) itemView.findViewById(R.id.tv_search_category_group);
            selectedText = (TextView) itemView.findViewById(R.id.tv_search_category_selected);
            indicator = (ImageView) itemView.findViewById(R.id.iv_search_category_group_indicator);
            divider = itemView.findViewById(R.id.small_divider_line);
        }
    }

    public static class ChildViewHolder {
        TextView childTitle;
        RecyclerView childList;

        public ChildViewHolder(View itemView) {
            childTitle = (TextView) itemView.findViewById(R.id.tv_search_category_second);
            childList = (RecyclerView) itemView.findViewById(R.id.rv_search_category_third);
        }
    }
}
