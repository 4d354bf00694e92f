/*
 * Shows best-selling goods for one category at a time in a two-column grid whose scrolling header
 * holds a banner and a category tab strip. onCreate builds the grid and header, then requests
 * categories. categoryCallback fills the shared categories list, selects the first tab and asks
 * for that category's wares through skuCallback. Tab taps and the "all categories" popup grid send
 * the same ware query. skuCallback refills the goods list that the adapter was built over and
 * switches between the grid and the no-data layout. The banner plays only between onResume and
 * onPause.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.HotSalesAdapter;
import com.taldelor.sevenfresh.adapter.ThirdCategoryAdapter;
import com.taldelor.sevenfresh.SharedMarker;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.Category;
import com.taldelor.sevenfresh.bean.Categorys;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SkusBean;
import com.taldelor.sevenfresh.callback.IndexCallback;
import com.taldelor.sevenfresh.product.CategoryApi;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.widget.CategoryPopupWindow;
import com.taldelor.sevenfresh.widget.GridSpacingItemDecoration;
import com.taldelor.sevenfresh.widget.SlidingTabView;
import com.taldelor.sevenfresh.widget.adbanner.AbSlidingPlayView;
import com.taldelor.sevenfresh.widget.adbanner.OnBannerClickListener;
import com.taldelor.sevenfresh.widget.wrapper.HeaderWrapperAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.talmetec.tracking.AnalyticsTracker;

public class HotSalesActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView goodsRecycler;
    /**
     * Handed to HotSalesAdapter at construction; skuCallback only clears and refills it and never
     * reassigns it, then notifies the adapters.
     */
    private ArrayList<ProductDetailBean.WareInfoBean> goods;
    private HotSalesAdapter goodsAdapter;
    private AbSlidingPlayView bannerView;
    private SlidingTabView categoryTabs;
    /**
     * Starts empty so the size checks in the popup and callbacks work before the category response
     * arrives; the tab listener, popup adapter and category callback all read this one list.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private ImageView allButton;
    private ThirdCategoryAdapter categoryAdapter;
    private View popupView;
    private CategoryPopupWindow popupWindow;
    private TextView popupCategoryName;
    private HeaderWrapperAdapter headerAdapter;
    /**
     * Kept as a field because showCategoryPopup anchors the popup to a view inside this header.
     */
    View headerView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HotSalesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageId = "0033";
        setContentView(R.layout.activity_hot_sales);
        goods = new ArrayList<>();
        // Must exist before initViews, which wraps this adapter in the header adapter.
        goodsAdapter = new HotSalesAdapter(this, goods);
        goodsAdapter.setListener(itemListener);
        initViews();
        //http request
        requestCategories();
    }

    private void initViews() {
        setTitleRes(R.string.hot_sales);
        setShopCartShown(true);

        goodsRecycler = (RecyclerView) findViewById(R.id.rlv_goods);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        goodsRecycler.setLayoutManager(manager);
        goodsRecycler.addItemDecoration(new GridSpacingItemDecoration(2, 0, true));
        goodsRecycler.setItemAnimator(new DefaultItemAnimator());
        // One banner drawable; the loop makes one full-size, center-cropped ImageView per resource
        // for the banner.
        int[] images = new int[]{R.drawable.hot_sale_banner1};
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(images[i]);
            views.add(imageView);
        }
        // Inflated without a parent because the header adapter, not a layout, places it in the
        // grid.
        headerView = getLayoutInflater().inflate(R.layout.header_hot_sales, null);
        //banner
        bannerView = (AbSlidingPlayView) headerView.findViewById(R.id.banner);
        bannerView.setPageLineHorizontalGravity(Gravity.CENTER);
        bannerView.setViews(views);
        bannerView.setOnItemClickListener(new OnBannerClickListener() {
            @Override
            public void onClick(int position) {

            }
        });
        categoryTabs = (SlidingTabView) headerView.findViewById(R.id.stv_catogery);

        // Padding and indicator height are given in dp and converted to pixels; text size goes
        // through dipToPx, whose arguments come in the reverse order.
        categoryTabs.setTabPadding(DeviceUtils.dpToPx(this, 15), DeviceUtils.dpToPx(this, 5));
        categoryTabs.setDividerColor(Color.TRANSPARENT);
        categoryTabs.setUnderlineColor(Color.TRANSPARENT);
        categoryTabs.setIndicatorHeight(DeviceUtils.dpToPx(this, 2));
        categoryTabs.setIndicatorColorResource(R.color.app_blue);
        categoryTabs.setLineSizeByText(true);
        categoryTabs.setTextColorResource(R.color.app_black);
        categoryTabs.setCurTextColorResource(R.color.app_blue);
        categoryTabs.setTextSize(DeviceUtils.dipToPx(13, this));

        // pos indexes into categories, the same list given to setData, so a tab tap reloads the
        // grid for that category and logs the tab index and name.
        categoryTabs.setThirdCateListener(new IndexCallback() {
            @Override
            public void onIndex(int pos) {
                Category c = categories.get(pos);
                CategoryApi.queryWareListBySales(HotSalesActivity.this, skuCallback, c.getId());
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("index", pos + "");
                paramsMap.put("tab_name", c.getName());
                AnalyticsTracker.trackEvent("201708241|88", "", "", paramsMap);
            }
        });
        allButton = (ImageView) headerView.findViewById(R.id.imv_all);
        allButton.setOnClickListener(this);

        // The wrapper must be attached and given its header before it is set as the adapter, so
        // the header occupies the first grid position and the goods follow.
        headerAdapter = new HeaderWrapperAdapter<HotSalesAdapter>(goodsAdapter);
        headerAdapter.attachTo(goodsRecycler);
        headerAdapter.addHeader(headerView);
        goodsRecycler.setAdapter(headerAdapter);

        findViewById(R.id.gotomain).setOnClickListener(this);
    }

    SharedMarker itemListener = new SharedMarker() {
    };
    /**
     * Shared by all three ware queries. Code "0" with a null bean, or with an empty sku list,
     * shows the no-data view; the empty-list case also clears the grid. A non-empty list replaces
     * goods and shows the grid. Any other code shows the no-data view but leaves the previous
     * goods in place.
     */
    private HttpGroup.ResultCallback skuCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onResponse2(HttpResult result) {
            DnsRecord json = result.getJson();
            if ("0".equals(json.optString("code"))) {
                SkusBean skusBean = GsonUtils.fromJson(json.optString("data"), new TypeToken<SkusBean>() {
                }.getType());
                if (skusBean == null) {
                    //数据已经被掏空，给出提示
                    showEmpty();
                    return;
                }
                List<ProductDetailBean.WareInfoBean> mSkuList = skusBean.getSkuList();
                if (mSkuList != null && mSkuList.size() > 0) {
                    goods.clear();
                    goods.addAll(mSkuList);
                    goodsAdapter.notifyDataSetChanged();
                    // The header wrapper is notified as well as the inner adapter so its shifted
                    // positions are rebuilt too.
                    headerAdapter.notifyDataSetChanged();
                    showGoods();
                } else {
                    goods.clear();
                    goodsAdapter.notifyDataSetChanged();
                    headerAdapter.notifyDataSetChanged();
                    showEmpty();
                    //数据已经被掏空，给出提示
                }
            } else {
                showEmpty();
                //数据已经被掏空，给出提示
            }
        }


        // Network errors are ignored: the grid and no-data view keep their current state.
        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Parsing failures are caught and printed, then control falls through to the empty check
     * below. The list is replaced only when the new one is non-empty, so an empty reply keeps
     * earlier categories.
     */
    private HttpGroup.ResultCallback categoryCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onResponse2(HttpResult result) {
            try {
                DnsRecord json = result.getJson();
                if (json != null && "0".equals(json.getString("code"))) {
                    Categorys categorys = new Categorys(json);
                    if (categorys != null && categorys.getList() != null && categorys.getList().size() > 0) {
                        categories.clear();
                        categories.addAll(categorys.getList());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no categories, the no-data layout is shown and the grid hidden directly rather
            // than through showEmpty, so the default image and text stay and gotomain stays
            // visible.
            if (categories == null || categories.size() < 1) {
                findViewById(R.id.ly_nodata).setVisibility(View.VISIBLE);
                goodsRecycler.setVisibility(View.GONE);
                //数据已经被掏空，给出提示
                return;
            }
            // Selects the first category: tabs start at index 0, its wares are requested and the
            // event is logged with index "0".
            showGoods();
            categoryTabs.setData(categories, 0);
            Category c = categories.get(0);
            CategoryApi.queryWareListBySales(HotSalesActivity.this, skuCallback, c.getId());
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("index", "0");
            paramsMap.put("tab_name", c.getName());
            AnalyticsTracker.trackEvent("201708241|88", "", "", paramsMap);
        }

        @Override
        public void onError2(HttpError error) {

            // A failed category request ends in the same no-data state as an empty category list.
            findViewById(R.id.ly_nodata).setVisibility(View.VISIBLE);
            goodsRecycler.setVisibility(View.GONE);
        }

        @Override
        public void onComplete() {
        }

    };

    private void requestCategories() {

        CategoryApi.queryCategoriesBySort(HotSalesActivity.this, categoryCallback, 0);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first; ids not matched below fall through with no further
        // effect.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imv_all:
                showCategoryPopup();
                break;
            case R.id.gotomain:
                // App state is set to 0 before this screen closes.
                BaseActivity.setAppState(0);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner auto-play runs only while the activity is in the foreground; onPause stops it.
        bannerView.startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bannerView.stopPlay();
    }

    /**
     * Unlike the category-failure path, this leaves goodsRecycler's visibility unchanged, swaps in
     * a search image and message, and hides gotomain.
     */
    private void showEmpty() {
        findViewById(R.id.ly_nodata).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.image_item)).setImageResource(R.drawable.search);
        ((TextView) findViewById(R.id.text)).setText("商品还在飞奔中，换个选项试试~");
        findViewById(R.id.gotomain).setVisibility(View.GONE);
    }

    private void showGoods() {
        findViewById(R.id.ly_nodata).setVisibility(View.GONE);
        goodsRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the popup, its grid and adapter when there is no popup or the current one is showing,
     * then toggles it: a showing popup is dismissed, otherwise it drops down below the tab strip
     * with its selection and title synced to the current tab.
     */
    private void showCategoryPopup() {
        if (popupWindow == null || popupWindow.isShowing()) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_menulist, null);
            popupWindow = new CategoryPopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupCategoryName = (TextView) popupView.findViewById(R.id.tv_category_name);
            popupView.findViewById(R.id.imv_all_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            categoryAdapter = new ThirdCategoryAdapter(this, categories);
            if (categoryAdapter.getCount() > 0) {
                // The selected tab is used only when it is a valid adapter index; with 5
                // categories and tab 7 selected, position 0 is highlighted instead.
                if (categoryAdapter.getCount() > categoryTabs.getSelecteTab()) {
                    categoryAdapter.setSelectedPosition(categoryTabs.getSelecteTab());
                } else {
                    categoryAdapter.setSelectedPosition(0);
                }
            }
            GridView grid = (GridView) popupView.findViewById(R.id.grid_tabs);
            grid.setAdapter(categoryAdapter);
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bound check means a tap beyond the list only dismisses; a valid tap
                    // moves the tab strip, reloads wares and logs the event like a tab tap.
                    if (categories.size() > position) {
                        categoryTabs.setSelecteTab(position);
                        CategoryApi.queryWareListBySales(HotSalesActivity.this, skuCallback, categories.get(position).getId());
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("index", position + "");
                        paramsMap.put("tab_name", categories.get(position).getName());
                        AnalyticsTracker.trackEvent("201708241|88", "", "", paramsMap);
                    }
                    popupWindow.dismiss();
                }
            });
            // The popup fills the screen, so a tap on its view outside the grid closes it.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }
        if (popupWindow.isShowing()) {
            dismissPopup();
        } else {
            popupWindow.showAsDropDown(headerView.findViewById(R.id.ly_slide_tab_top));
            // Same clamping as at creation, repeated each time the popup opens because the tab may
            // have changed since.
            if (categoryAdapter.getCount() > categoryTabs.getSelecteTab()) {
                categoryAdapter.setSelectedPosition(categoryTabs.getSelecteTab());
            } else if (categoryAdapter.getCount() > 0) {
                categoryAdapter.setSelectedPosition(0);
            }
            // The title shows the selected category's name, or the first one when the tab index is
            // out of range; with no categories it is left unchanged.
            if (categories.size() > categoryTabs.getSelecteTab()) {
                popupCategoryName.setText(categories.get(categoryTabs.getSelecteTab()).getName());
            } else if (categories.size() > 0) {
                popupCategoryName.setText(categories.get(0).getName());
            }
        }
    }

    private void dismissPopup() {
        popupWindow.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first and leaves the activity only when none is showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
        } else {
            super.onBackPressed();
        }

    }
}
