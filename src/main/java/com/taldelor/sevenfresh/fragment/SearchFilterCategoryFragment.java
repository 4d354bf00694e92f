/*
 * Shows a three-level category tree in an expandable list and lets the user tick its third-level
 * entries on a private deep copy, so the caller's list changes only on confirm. setData keeps the
 * caller's list as the source and gives the adapter a deep-copied working list to edit. Reset
 * clears the ticks in the working copy. Confirm copies each leaf's selected flag back into the
 * source by matching index and passes the source to the listener; back and cancel only notify it.
 * The adapter is created lazily by getAdapter, so setData works whether it runs before or after
 * the views are inflated.
 */
package com.taldelor.sevenfresh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.FilterExpandableAdapter;
import com.taldelor.sevenfresh.bean.SearchFilterQuery;
import com.taldelor.sevenfresh.util.ObjectCopyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */

public class SearchFilterCategoryFragment extends Fragment implements View.OnClickListener {

    /**
     * The caller's own list object, not a copy; confirm writes leaf selected flags straight into
     * it.
     */
    private List<SearchFilterQuery> sourceList;//原始数据
    /**
     * Built afresh by every setData call; the adapter edits it, and its state is dropped when the
     * next setData replaces it.
     */
    private List<SearchFilterQuery> workingList;//当工作list
    /**
     * May be null; every click path checks it before calling.
     */
    private FilterCategoryListener listener;
    private FilterExpandableAdapter adapter;
    private String mParam1;
    private String mParam2;
    protected View contentView;
    protected TextView backButton;
    protected TextView titleView;
    protected ExpandableListView categoryList;
    protected Button cancelButton;
    protected Button resetButton;
    protected Button confirmButton;

    public SearchFilterCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments bundle so they are restored if the system recreates the
     * fragment; onCreate reads them back.
     */
    public static SearchFilterCategoryFragment newInstance(String param1, String param2) {
        SearchFilterCategoryFragment fragment = new SearchFilterCategoryFragment();

        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the plain constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_search_filter_category, container, false);
        initViews(contentView);
        return contentView;
    }

    public void setListener(FilterCategoryListener listener) {
        this.listener = listener;
    }

    /**
     * The back button and the cancel button lead to the same onCancel call.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigation_left_btn) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.btn_reset) {
            // Only the working copy is cleared; the source keeps its old ticks until a later
            // confirm.
            clearSelection(workingList);
            // The groups are re-set and the adapter notified so the now-cleared boxes are redrawn.
            if (sourceList != null) {
                getAdapter().setGroups(workingList);
                getAdapter().notifyDataSetChanged();
            }

        } else if (v.getId() == R.id.btn_confirm) {
            if (listener != null) {
                //确定后打上标记
                if (workingList != null) {//working list中选中的copy到source list中
                    // Matches entries by position at all three levels; this relies on the working
                    // list being a deep copy of the source, so both have the same shape. A branch
                    // that is null on either side is skipped.
                    for (int i = 0; i < workingList.size(); i++) {
                        SearchFilterQuery sourceData = sourceList.get(i);
                        SearchFilterQuery workingData = workingList.get(i);
                        if (workingData.getFilterValues() == null || sourceData.getFilterValues() == null) {
                            continue;
                        }
                        for (int j = 0; j < workingData.getFilterValues().size(); j++) {
                            SearchFilterQuery source = sourceData.getFilterValues().get(j);
                            SearchFilterQuery working = workingData.getFilterValues().get(j);
                            if (working.getFilterValues() == null || source.getFilterValues() == null) {
                                continue;
                            }
                            for (int k = 0; k < working.getFilterValues().size(); k++) {
                                SearchFilterQuery sourcei = source.getFilterValues().get(k);
                                SearchFilterQuery worki = working.getFilterValues().get(k);
                                // Unticked leaves are copied as false as well, so a deselection
                                // also reaches the source. For example, if
                                // working[0].values[1].values[2] is ticked,
                                // source[0].values[1].values[2] becomes selected.
                                sourcei.setSelected(worki.isSelected());
                            }
                        }
                    }
                }
                // The source list is passed on rather than the working copy, so the caller gets
                // back its own objects.
                listener.onConfirm(sourceList);//传递原始数据
            }
        }
    }

    /**
     * Clears only the third-level selected flags; the first and second levels are left as they
     * are, and a null list is a no-op.
     */
    public void clearSelection(List<SearchFilterQuery> queryList) {
        if (queryList != null) {
            for (SearchFilterQuery query : queryList) {
                if (query.getFilterValues() == null) {
                    continue;
                }
                for (SearchFilterQuery level2 : query.getFilterValues()) {
                    if (level2.getFilterValues() == null) {
                        continue;
                    }
                    for (SearchFilterQuery level1 : level2.getFilterValues()) {
                        level1.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * The title text size of 15 uses TextView's default unit of scaled pixels.
     */
    private void initViews(View view) {
        backButton = (TextView) view.findViewById(R.id.navigation_left_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.navigation_title_tv);
        categoryList = (ExpandableListView) view.findViewById(R.id.lv_search_filter_category);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        titleView.setText("请选择分类");
        titleView.setTextSize(15);
        // getAdapter returns the same instance that setData fills, so data set before the view
        // existed still appears.
        categoryList.setAdapter(getAdapter());
        categoryList.setGroupIndicator(null);
        categoryList.setDivider(null);
    }

    /**
     * data must be non-null, because the loop iterates it directly.
     */
    public void setData(List<SearchFilterQuery> data) {
        this.sourceList = data;
        workingList = new ArrayList<>();
        //deep copy
        for (SearchFilterQuery query : sourceList) {
            // Each top-level entry is deep-copied so that ticks made in the adapter cannot reach
            // the source before confirm.
            SearchFilterQuery temp = ObjectCopyUtils.deepCopy(query);
            workingList.add(temp);
        }
        getAdapter().setGroups(workingList);
        getAdapter().notifyDataSetChanged();
    }

    public FilterExpandableAdapter getAdapter() {
        if (adapter == null) {
            adapter = new FilterExpandableAdapter(this);
        }
        return adapter;
    }

    public interface FilterCategoryListener {

        public void onCancel();

        public void onConfirm(List<SearchFilterQuery> list);
    }

    /**
     * Counts the ticked leaves in the working copy, so the result reflects unconfirmed choices; it
     * is 0 before setData. For example, two groups with 2 and 1 ticked leaves give 3.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        if (workingList != null) {
            for (int i = 0; i < workingList.size(); i++) {
                SearchFilterQuery level0 = workingList.get(i);
                if (level0.getFilterValues() == null || level0.getFilterValues() == null) {
                    continue;
                }
                for (int j = 0; j < level0.getFilterValues().size(); j++) {
                    SearchFilterQuery level1 = level0.getFilterValues().get(j);
                    if (level1.getFilterValues() == null || level1.getFilterValues() == null) {
                        continue;
                    }
                    for (int k = 0; k < level1.getFilterValues().size(); k++) {
                        SearchFilterQuery level2 = level1.getFilterValues().get(k);
                        if (level2.isSelected()) {
                            selectedCount++;
                        }
                    }
                }
            }
        }

        return selectedCount;
    }
}
