/*
 * The first non-empty filter list that the list fragment reports is kept for the whole screen and
 * turns on the right button. The filter fragment is created on the first tap of that button,
 * committed at once and then reused, and every tap hands it the same kept list. Cancel and confirm
 * both hide its container. Confirm also turns the chosen values into a map for
 * goodsFragment.applyFilter.
 */
package com.taldelor.sevenfresh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SearchFilterQuery;
import com.taldelor.sevenfresh.fragment.GoodsListFragment;
import com.taldelor.sevenfresh.fragment.SearchFilterFragment;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods list of a search (from_type 2: "keyword", with an optional "couponId" and "tips") or of a
 * promotion (from_type 3: "promotionId"). The list itself is a GoodsListFragment built from these
 * extras; a pop item's add-to-cart comes back here as message 11 and opens the sku dialog. Once a
 * search answer offers filters, the title bar's right button opens them in a SearchFilterFragment
 * over the list, and confirming applies the chosen ones to the list.
 */
public class ProductListActivity extends BaseActivity implements GoodsListFragment.FilterListener,
        SearchFilterFragment.SearchFilterListener {

    private GoodsListFragment goodsFragment;
    private SearchFilterFragment filterFragment;
    /** The filters of the first answer; the panel keeps its choices in them. */
    private List<SearchFilterQuery> filterQueries;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 11 carrying a ware info object opens the sku dialog; any other message, or
            // 11 with another object, is ignored.
            if (msg.what == 11 && msg.obj instanceof ProductDetailBean.WareInfoBean) {
                new ProductRangeDialog(ProductListActivity.this, (ProductDetailBean.WareInfoBean) msg.obj, false).show();
            }
        }
    };

    /**
     * tips and couponId are not set here, so onCreate reads them as absent when the screen is
     * started this way.
     */
    public static void startFromKeyword(Context context, int fromType, String promotionId, String keyword) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("from_type", fromType);
        intent.putExtra("promotionId", promotionId);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    public static void startFromPromotion(Context context, int fromType, String promotionId) {
        // A promotion carries an empty keyword, so onCreate falls through to the promotion or
        // search title.
        startFromKeyword(context, fromType, promotionId, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        pageId = "0011";
        setShopCartShown(true);
        showLeftButton();

        Intent intent = getIntent();
        // A missing from_type is treated as a search (2).
        int fromType = intent.getIntExtra("from_type", 2);
        String keyword = intent.getStringExtra("keyword");
        String promotionId = intent.getStringExtra("promotionId");
        // A keyword always becomes the title, even for a promotion. Without one, type 3 gets the
        // promotion title and every other type gets the search title.
        if (!TextUtils.isEmpty(keyword)) {
            setTitle(keyword);
        } else if (fromType == 3) {
            setTitleRes(R.string.fresh_promotion_list_title);
        } else {
            setTitleRes(R.string.fresh_search_result);
        }

        TextView tipsView = (TextView) findViewById(R.id.tv_list_tips);
        String tips = intent.getStringExtra("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        // The right button stays hidden until onFilterQueries offers filters.
        setRightButton(View.GONE, 0, null);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("from_type", fromType);
            // A null keyword is sent as an empty string, so the fragment never receives null for
            // it.
            args.putString("keyword", keyword == null ? "" : keyword);
            args.putString("promotionId", promotionId);
            args.putString("couponId", intent.getStringExtra("couponId"));
            goodsFragment = new GoodsListFragment(uiHandler, this);
            goodsFragment.setArguments(args);
            goodsFragment.setFilterListener(this);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, goodsFragment);
            // Allowing state loss means the commit does not throw if the activity's state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onFilterQueries(List<SearchFilterQuery> queries) {
        // Only the first non-empty list is taken, so later calls neither replace it nor reset the
        // choices made in it.
        if (filterQueries == null && queries != null && !queries.isEmpty()) {
            filterQueries = queries;
            setRightButton(View.VISIBLE, 0, getString(R.string.search_filter));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap before any filters have arrived does nothing beyond the base handling.
        if (v.getId() == R.id.navigation_right_btn && filterQueries != null) {
            if (filterFragment == null) {
                filterFragment = SearchFilterFragment.newInstance("", "");
                filterFragment.setListener(this);
                // commitNow adds the fragment synchronously, so it is in place before its data is
                // set.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_filter, filterFragment).commitNow();
            }
            // Set on every opening, so the panel always shows the kept list.
            filterFragment.setData(filterQueries);
            findViewById(R.id.fl_filter).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel() {
        findViewById(R.id.fl_filter).setVisibility(View.GONE);
    }

    /**
     * Each filter with a choice goes to the search under its filterKey: priceRange as [min, max],
     * cats as the chosen ids, any other as the names of its chosen values.
     */
    @Override
    public void onConfirm(List<SearchFilterQuery> list) {
        findViewById(R.id.fl_filter).setVisibility(View.GONE);
        Map<String, JSONArray> filterMap = new HashMap<>();
        for (SearchFilterQuery query : list) {
            JSONArray values = new JSONArray();
            // These two come as comma-joined text. A price text "10,50" gives ["10","50"], and
            // cats use the id text instead of the display text.
            if ("priceRange".equals(query.getFilterKey()) || "cats".equals(query.getFilterKey())) {
                String text = "cats".equals(query.getFilterKey()) ? query.getIdsValues() : query.getStrFilterValues();
                // An empty text adds nothing, so a filter with no choice is left out.
                if (!TextUtils.isEmpty(text)) {
                    for (String value : text.split(",")) {
                        values.put(value);
                    }
                }
            } else if (query.getFilterValues() != null) {
                // Other filters keep their values as child queries, and only the selected ones are
                // sent, by name.
                for (SearchFilterQuery value : query.getFilterValues()) {
                    if (value.isSelected()) {
                        values.put(value.getName());
                    }
                }
            }
            // A filter with no chosen value gets no key at all, so confirming with nothing chosen
            // passes an empty map.
            if (values.length() > 0) {
                filterMap.put(query.getFilterKey(), values);
            }
        }
        goodsFragment.applyFilter(filterMap);
    }
}
