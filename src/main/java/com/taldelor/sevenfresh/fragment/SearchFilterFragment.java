/*
 * Builds the search filter panel from a list of filter entries and draws one section per entry,
 * chosen by filterKey: a price range with two text fields, a "cats" category row that opens a
 * second page, or a grid of feature options such as regions or brands. setData deep-copies the
 * caller's list into copiedList, and renderFilters draws from that copy, so every edit and every
 * reset touches only the copy. Confirm writes prices, selected flags and summary strings back into
 * sourceList by index, sends analytics events and hands sourceList to the listener. The category
 * row runs SearchFilterCategoryFragment on the copied entry's children in the second container,
 * and its confirm writes the chosen names and ids onto that copied entry.
 */
package com.taldelor.sevenfresh.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.FeatureItemAdapter;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.SearchFilterQuery;
import com.taldelor.sevenfresh.util.ObjectCopyUtils;
import com.taldelor.sevenfresh.util.StringHelper;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索的过滤栏，即显示条件的一栏
 */

public class SearchFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Nullable; confirm copies nothing back unless a listener is set.
     */
    private SearchFilterListener listener;
    /**
     * The caller's list; it changes only in the confirm branch of onClick.
     */
    private List<SearchFilterQuery> sourceList;//原始数据
    /**
     * Deep copies of sourceList in the same order, so index i in each list refers to the same
     * filter.
     */
    private List<SearchFilterQuery> copiedList;//copy数据
    private String mParam1;
    private String mParam2;
    /**
     * Set by renderPriceFilter and replaced on each redraw; confirm skips the price entry while
     * either field is still null.
     */
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    /**
     * Created on the first tap of the category row and reused on later taps.
     */
    private SearchFilterCategoryFragment categoryFragment;
    protected View rootView;
    protected Button cancelButton;
    protected Button resetButton;
    protected Button confirmButton;
    protected LinearLayout filterContainer;
    /**
     * Shown and hidden by animating translationX between 0 and the screen width.
     */
    protected FrameLayout secondContainer;//用来显示二级界面，比如category

    public SearchFilterFragment() {
        // Required empty public constructor
    }

    public static SearchFilterFragment newInstance(String param1, String param2) {
        SearchFilterFragment fragment = new SearchFilterFragment();

        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_filter, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Cancel only notifies; the copy keeps its edits until the next setData rebuilds it.
        if (v.getId() == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.btn_reset) {
            //恢复到初始状态
            if (copiedList != null) {
                // Each entry is reset according to its filterKey; entries that are null or have no
                // key are skipped here and in every other loop over the lists.
                for (SearchFilterQuery query : copiedList) {
                    if (query == null || TextUtils.isEmpty(query.getFilterKey())) {
                        continue;
                    }
                    if ("priceRange".equals(query.getFilterKey())) {
                        // Empty strings make renderPriceFilter leave both fields blank on the
                        // redraw below.
                        query.setMinPrice("");
                        query.setMaxPrice("");
                    } else if ("cats".equals(query.getFilterKey())) {
                        // The category tree is reset at all three levels, and the entry's own
                        // summary name and id strings are cleared as well.
                        clearSelection(query.getFilterValues());
                        query.setStrFilterValues("");
                        query.setIdsValues("");
                    } else {
                        // Feature options are unticked and their strings cleared, then the entry's
                        // summary is cleared so its section shows the placeholder.
                        if (query.getFilterValues() != null) {
                            for (SearchFilterQuery level : query.getFilterValues()) {
                                level.setSelected(false);
                                level.setStrFilterValues("");
                                level.setIdsValues("");
                            }
                            query.setStrFilterValues("");
                            query.setIdsValues("");
                        }
                    }
                }

            }
            // The redraw rebuilds every section from the cleared copy, which also replaces the
            // price EditTexts with fresh ones.
            renderFilters();
        } else if (v.getId() == R.id.btn_confirm) {

            if (listener != null) {
                if (copiedList != null && sourceList != null) {
                    // sourceList.get(i) depends on copiedList having been built from sourceList in
                    // the same order by setData.
                    for (int i = 0; i < copiedList.size(); i++) {
                        //update state
                        SearchFilterQuery sourceData = sourceList.get(i);
                        SearchFilterQuery copiedData = copiedList.get(i);
                        if (copiedData == null || TextUtils.isEmpty(copiedData.getFilterKey())) {
                            continue;
                        }
                        if ("priceRange".equals(copiedData.getFilterKey())) {
                            if (maxPriceEdit != null && minPriceEdit != null) {
                                // An empty max field means Integer.MAX_VALUE and an empty min
                                // field means 0; renderPriceFilter hides both defaults again when
                                // it redraws.
                                String maxPrice = Integer.MAX_VALUE + "";
                                String minPrice = 0 + "";
                                if (maxPriceEdit.getText() != null && !TextUtils.isEmpty(maxPriceEdit.getText().toString())) {
                                    maxPrice = maxPriceEdit.getText().toString();
                                }
                                if (minPriceEdit.getText() != null && !TextUtils.isEmpty(minPriceEdit.getText().toString())) {
                                    minPrice = minPriceEdit.getText().toString();
                                }
                                // If compareDecimal does not put max below min, the values are
                                // stored as typed. Otherwise they are swapped: min 50 and max 20
                                // give minPrice 20, maxPrice 50 and the string "20,50" on both
                                // entries.
                                if (StringHelper.compareDecimal(maxPrice, minPrice) >= 0) {
                                    copiedData.setStrFilterValues(minPrice + "," + maxPrice);
                                    sourceData.setStrFilterValues(minPrice + "," + maxPrice);
                                    copiedData.setMinPrice(minPrice + "");
                                    sourceData.setMinPrice(minPrice + "");
                                    sourceData.setMaxPrice(maxPrice + "");
                                    copiedData.setMaxPrice(maxPrice + "");
                                } else {
                                    copiedData.setStrFilterValues(maxPrice + "," + minPrice);
                                    sourceData.setStrFilterValues(maxPrice + "," + minPrice);
                                    copiedData.setMinPrice(maxPrice + "");
                                    sourceData.setMinPrice(maxPrice + "");
                                    sourceData.setMaxPrice(minPrice + "");
                                    copiedData.setMaxPrice(minPrice + "");
                                }
                            }

                        } else if ("cats".equals(copiedData.getFilterKey())) {
                            // Moves the category leaf ticks from the copy into the source. The
                            // summary strings it copies next were written onto the copy by the
                            // category page's onConfirm.
                            copySelection(sourceData.getFilterValues(), copiedData.getFilterValues());
                            sourceData.setStrFilterValues(copiedData.getStrFilterValues());
                            sourceData.setIdsValues(copiedData.getIdsValues());

                            // This event is sent on every confirm that has a cats entry, even when
                            // its ids string is empty.
                            HashMap<String, String> categoryMap = new HashMap<>();
                            categoryMap.put(AppConstants.catsKey, copiedData.getIdsValues());
                            AnalyticsTracker.trackEvent("201708241|63", "", "", categoryMap);

                        } else {
                            // Feature entries are walked by index: each source option takes its
                            // selected flag from the matching copied option, and the selected
                            // copies are collected for the summary.
                            if (copiedData.getFilterValues() == null) {
                                continue;
                            }
                            List<SearchFilterQuery> selectedData = new ArrayList<>();
                            for (int j = 0; j < copiedData.getFilterValues().size(); j++) {
                                SearchFilterQuery sourceLevel1 = sourceData.getFilterValues().get(j);
                                SearchFilterQuery copiedLevel1 = copiedData.getFilterValues().get(j);
                                sourceLevel1.setSelected(copiedLevel1.isSelected());
                                if (sourceLevel1.isSelected()) {
                                    selectedData.add(copiedLevel1);
                                }
                            }

                            // Selected option names are joined with commas, so options A and B
                            // give "A,B".
                            StringBuilder sb = new StringBuilder();
                            if (selectedData.size() > 0) {
                                for (int k = 0; k < selectedData.size(); k++) {
                                    SearchFilterQuery query = selectedData.get(k);
                                    sb.append(query.getName());
                                    if (k != selectedData.size() - 1) {
                                        //add ","
                                        sb.append(",");
                                    }
                                }
                                HashMap<String, String> categoryMap = new HashMap<>();
                                // Only the regions and brands keys send an analytics event; any
                                // other feature key just gets its summary string.
                                if ("regions".equals(copiedData.getFilterKey())) {//地区商品选中
                                    categoryMap.put(AppConstants.regionsKey, sb.toString());
                                    AnalyticsTracker.trackEvent("201708241|61", "", "", categoryMap);
                                } else if ("brands".equals(copiedData.getFilterKey())) {//品牌商品选中
                                    categoryMap.put(AppConstants.brandsKey, sb.toString());
                                    AnalyticsTracker.trackEvent("201708241|62", "", "", categoryMap);
                                }
                                // The summary is stored on both lists so a later redraw of the
                                // copy shows the same text; no ids string is built for feature
                                // entries.
                                sourceData.setStrFilterValues(sb.toString());
                                copiedData.setStrFilterValues(sb.toString());
                            } else {
                                // With nothing selected the summary is empty, and
                                // renderFeatureFilter shows the placeholder instead.
                                sourceData.setStrFilterValues("");
                                copiedData.setStrFilterValues("");
                            }
                        }
                    }
                }
                // Called whether or not the copy-back ran, so with a null sourceList the listener
                // receives null.
                listener.onConfirm(sourceList);
            }
        }
    }

    /**
     * Only the bottom buttons and the two containers are bound here; the filter sections are added
     * later by renderFilters.
     */
    private void initViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        resetButton = (Button) view.findViewById(R.id.btn_reset);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        filterContainer = (LinearLayout) view.findViewById(R.id.ll_search_filter_container);
        secondContainer = (FrameLayout) view.findViewById(R.id.fl_search_filter_second_container);
        cancelButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void renderFilters() {
        // Clearing first stops repeated calls from setData and reset from stacking duplicate
        // sections.
        filterContainer.removeAllViews();
        if (copiedList != null) {
            for (final SearchFilterQuery data : copiedList) {
                if (data == null || TextUtils.isEmpty(data.getFilterKey())) {
                    continue;
                }
                // Sections appear in the same order as their entries in copiedList.
                if ("priceRange".equals(data.getFilterKey())) {//价格区间
                    renderPriceFilter(data);
                } else if ("cats".equals(data.getFilterKey())) {//分类
                    renderCategoryFilter(data);
                } else {
                    renderFeatureFilter(data);
                }
            }
        }
    }

    private void renderPriceFilter(SearchFilterQuery data) {
        View priceView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_filter_price, null, false);
        filterContainer.addView(priceView);
        // The fields are looked up on rootView rather than priceView; by this point the old price
        // section has been removed from the container, so only the new one can match.
        minPriceEdit = (EditText) rootView.findViewById(R.id.et_min_price);
        maxPriceEdit = (EditText) rootView.findViewById(R.id.et_max_price);
        TextView tvPriceRange = (TextView) rootView.findViewById(R.id.tv_price_range);
        TextView tvDivider = (TextView) rootView.findViewById(R.id.divider);
        LinearLayout llPriceRange = (LinearLayout) rootView.findViewById(R.id.ll_price_range);
        // "0" and the Integer.MAX_VALUE text are the defaults confirm stores for empty fields, so
        // they are shown as blank fields.
        if (!TextUtils.isEmpty(data.getMinPrice()) && !"0".equals(data.getMinPrice())) {
            minPriceEdit.setText(data.getMinPrice());
        }
        if (!TextUtils.isEmpty(data.getMaxPrice()) && !(Integer.MAX_VALUE + "").equals(data.getMaxPrice())) {
            maxPriceEdit.setText(data.getMaxPrice());
        }
        //处理输入价格范围后返回
        minPriceEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean actionDone = false;
                // Only the key-up of Enter is consumed and hides the keyboard; every other key
                // returns false, so typing works as normal.
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {
                    hideKeyboard();
                    actionDone = true;
                }
                return actionDone;
            }
        });
        maxPriceEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean actionDone = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER && KeyEvent.ACTION_UP == event.getAction()) {//enter done
                    hideKeyboard();
                    actionDone = true;
                }
                return actionDone;
            }
        });

    }

    /**
     * The selected-category summary comes from the entry's strFilterValues; an empty value or the
     * 全部 placeholder is shown as unselected in gray.
     */
    private void renderCategoryFilter(final SearchFilterQuery data) {
        View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_filter_category, null, false);
        filterContainer.addView(categoryView);
        final RelativeLayout rlCategory = (RelativeLayout) categoryView.findViewById(R.id.rl_search_category);
        final TextView tvSelectedCategory = (TextView) categoryView.findViewById(R.id.tv_search_category_selected);
        if (data != null && !TextUtils.isEmpty(data.getStrFilterValues()) && !"全部".equals(data.getStrFilterValues())) {
            tvSelectedCategory.setText(data.getStrFilterValues());
            tvSelectedCategory.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
        } else {
            tvSelectedCategory.setText("全部");
            tvSelectedCategory.setTextColor(getResources().getColor(R.color.bg_gray));

        }
        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap hands the copied entry's children to setData, so the page opens on the
                // ticks last confirmed in this panel rather than on the caller's list.
                if (categoryFragment == null) {
                    categoryFragment = SearchFilterCategoryFragment.newInstance("", "");
                }
                categoryFragment.setData(data.getFilterValues());
                // The commit runs asynchronously, so setData above has already run before the
                // child view is inflated; the category fragment's lazily created adapter makes
                // that order work.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_search_filter_second_container, categoryFragment).commit();
                // Slides the second page in from the right edge over 300 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(secondContainer, "translationX", XstoreApp.screenWidth, 0);
                animator.setDuration(300);
                animator.start();
                secondContainer.setVisibility(View.VISIBLE);
                // A fresh listener is set on every tap; it replaces the previous one and captures
                // this section's entry and summary view.
                categoryFragment.setListener(new SearchFilterCategoryFragment.FilterCategoryListener() {
                    @Override
                    public void onCancel() {//取消后隐藏第二层fragment
                        ObjectAnimator animator = ObjectAnimator.ofFloat(secondContainer, "translationX", 0, XstoreApp.screenWidth);
                        animator.setDuration(300);
                        animator.start();
                    }

                    @Override
                    public void onConfirm(List<SearchFilterQuery> list) {
                        // After sliding the page out, it reads the ticks that the category page's
                        // confirm just copied into list, which is the copied entry's children.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(secondContainer, "translationX", 0, XstoreApp.screenWidth);
                        animator.setDuration(300);
                        animator.start();
                        //获取选择的item
                        List<SearchFilterQuery> selectedItems = new ArrayList<>();
                        for (SearchFilterQuery level0 : list) {
                            if (level0 != null && level0.getFilterValues() != null) {
                                for (SearchFilterQuery level1 : level0.getFilterValues()) {
                                    if (level1 != null && level1.getFilterValues() != null) {
                                        for (SearchFilterQuery level2 : level1.getFilterValues()) {
                                            if (level2.isSelected()) {
                                                //deep copy
                                                SearchFilterQuery copiedLevel2 = ObjectCopyUtils.deepCopy(level2);
                                                selectedItems.add(copiedLevel2);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        StringBuilder sb = new StringBuilder();
                        StringBuilder idsSb = new StringBuilder();
                        // For example, selected items A with id 12 and B with id -1024 and
                        // idsValues "7,8" give the names "A,B" and the ids "12,7,8".
                        if (selectedItems.size() > 0) {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                SearchFilterQuery category = selectedItems.get(i);
                                sb.append(category.getName());
                                //id为-1024的项使用idsValues
                                if (category.getId() != -1024) {
                                    idsSb.append(category.getId());
                                } else {
                                    idsSb.append(category.getIdsValues());
                                }
                                if (i != selectedItems.size() - 1) {
                                    sb.append(",");
                                    idsSb.append(",");
                                }
                            }
                        } else {
                            // With nothing selected the name string is the placeholder and the ids
                            // string stays empty.
                            sb.append("全部");
                        }
                        tvSelectedCategory.setText(sb.toString());
                        // Both branches store the same strings and differ only in text color. With
                        // nothing selected, strFilterValues becomes the placeholder, which
                        // renderCategoryFilter treats as unselected.
                        if (!"全部".equals(sb.toString())) {
                            data.setStrFilterValues(sb.toString());
                            data.setIdsValues(idsSb.toString());
                            tvSelectedCategory.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                        } else {
                            tvSelectedCategory.setTextColor(getResources().getColor(R.color.bg_gray));
                            data.setStrFilterValues(sb.toString());
                            data.setIdsValues(idsSb.toString());
                        }
                    }
                });
            }
        });

    }

    /**
     * Draws a titled grid of options, three per row, with a summary text that also acts as the
     * expand and collapse toggle.
     */
    private void renderFeatureFilter(final SearchFilterQuery data) {
        View featureView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_filter_feature, null, false);
        filterContainer.addView(featureView);
        final TextView tvFeatureTitle = (TextView) featureView.findViewById(R.id.tv_feature_title);
        final TextView tvCurrentFeature = (TextView) featureView.findViewById(R.id.tv_feature_more);
        RelativeLayout rlFeatureTitleContainer = (RelativeLayout) featureView.findViewById(R.id.rl_feature_title);
        RecyclerView rvFeature = (RecyclerView) featureView.findViewById(R.id.rv_feature);
        tvFeatureTitle.setText(!TextUtils.isEmpty(data.getFilterLable()) ? data.getFilterLable() : "");
        if (!TextUtils.isEmpty(data.getStrFilterValues())) {
            tvCurrentFeature.setText(data.getStrFilterValues());
            tvCurrentFeature.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
        } else {
            tvCurrentFeature.setText("全部");
            tvCurrentFeature.setTextColor(getResources().getColor(R.color.bg_gray));
        }
        final FeatureItemAdapter adapter = new FeatureItemAdapter(getContext());
        rvFeature.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        rvFeature.setLayoutManager(manager);
        // With more than six options only the first six are shown and the toggle gets a down
        // arrow. Otherwise all options are shown and the toggle is made invisible, so it still
        // takes up space.
        if (data.getFilterValues() != null && data.getFilterValues().size() > 6 && data.getFilterKey() != null) {
            // subList is a view over the entry's list, so the grid shows the same option objects
            // the entry holds.
            adapter.setItems(data.getFilterValues().subList(0, 6));
            tvCurrentFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_arrow_down), null);//设置下箭头
            tvCurrentFeature.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(data.getFilterValues());
            tvCurrentFeature.setVisibility(View.INVISIBLE);
        }
        tvCurrentFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击展开收起
                if (data.getFilterValues().size() > adapter.getItemCount()) {
                    adapter.setItems(data.getFilterValues());
                    Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_up);
                    tvCurrentFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);//设置上箭头
                } else {
                    adapter.setItems(data.getFilterValues().subList(0, 6));
                    Drawable downArrow = getResources().getDrawable(R.drawable.ic_arrow_down);
                    tvCurrentFeature.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);//设置下箭头
                }
                adapter.notifyDataSetChanged();
            }
        });
        // This callback only changes the summary text; the entry's strFilterValues is built from
        // the selected flags on confirm.
        adapter.setListener(new FeatureItemAdapter.OnFeatureSelectedListener() {
            @Override
            public void onFeaturesSelected(List<SearchFilterQuery> featureItems) {
                StringBuilder sb = new StringBuilder();
                if (featureItems.size() > 0) {
                    for (int i = 0; i < featureItems.size(); i++) {
                        SearchFilterQuery item = featureItems.get(i);
                        sb.append(item.getName());
                        if (i != featureItems.size() - 1) {
                            sb.append(",");
                        }
                    }
                } else {
                    sb.append("全部");
                }
                tvCurrentFeature.setText(sb.toString());

                if (!"全部".equals(sb.toString())) {
                    tvCurrentFeature.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                } else {
                    tvCurrentFeature.setTextColor(getResources().getColor(R.color.bg_gray));
                }
            }
        });
    }

    /**
     * The keyboard is hidden using rootView's window token; nothing happens once the fragment is
     * detached from its activity.
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Unlike the category fragment's clearSelection, this one also empties the name and id strings
     * at all three levels, not only the leaf flags.
     */
    private void clearSelection(List<SearchFilterQuery> list) {
        if (list != null) {
            for (SearchFilterQuery level0 : list) {
                if (level0.getFilterValues() != null) {
                    for (SearchFilterQuery level1 : level0.getFilterValues()) {
                        if (level1.getFilterValues() != null) {
                            for (SearchFilterQuery level2 : level1.getFilterValues()) {
                                level2.setSelected(false);
                                level2.setStrFilterValues("");
                                level2.setIdsValues("");
                            }
                        }
                        level1.setStrFilterValues("");
                        level1.setIdsValues("");
                    }
                }
                level0.setStrFilterValues("");
                level0.setIdsValues("");
            }
        }
    }

    /**
     * Copies only the third-level selected flags from source into target by index; target must be
     * at least as long as source at every level, and a branch that is null on either side is
     * skipped.
     */
    private void copySelection(List<SearchFilterQuery> target, List<SearchFilterQuery> source) {
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                SearchFilterQuery targetData = target.get(i);
                SearchFilterQuery working = source.get(i);
                if (working.getFilterValues() == null || targetData.getFilterValues() == null) {
                    continue;
                }
                for (int j = 0; j < working.getFilterValues().size(); j++) {
                    SearchFilterQuery targetLevel = targetData.getFilterValues().get(j);
                    SearchFilterQuery workingLevel = working.getFilterValues().get(j);
                    if (workingLevel.getFilterValues() == null || targetLevel.getFilterValues() == null) {
                        continue;
                    }
                    for (int k = 0; k < workingLevel.getFilterValues().size(); k++) {
                        SearchFilterQuery targetKLevel = targetLevel.getFilterValues().get(k);
                        SearchFilterQuery workingKLevel = workingLevel.getFilterValues().get(k);
                        targetKLevel.setSelected(workingKLevel.isSelected());
                    }
                }
            }
        }
    }

    public void setListener(SearchFilterListener listener) {
        this.listener = listener;
    }

    /**
     * A 1 ms slide moves any category page left open off-screen at once. With null data,
     * sourceList becomes null while copiedList and the drawn sections stay as they were.
     */
    public void setData(List<SearchFilterQuery> data) {
        if (secondContainer != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(secondContainer, "translationX", 0, XstoreApp.screenWidth);
            animator.setDuration(1);
            animator.start();
        }
        sourceList = data;
        if (sourceList != null) {
            //deep copy
            copiedList = new ArrayList<>();
            for (SearchFilterQuery query : sourceList) {
                SearchFilterQuery temp = ObjectCopyUtils.deepCopy(query);
                copiedList.add(temp);
            }
            renderFilters();
        }
    }

    public interface SearchFilterListener {
        public void onCancel();

        public void onConfirm(List<SearchFilterQuery> list);
    }

}
