/*
 * Runs a store's category browser: a menu of second-level categories on the left, a banner and
 * third-level tabs above, and a GoodsListFragment below. onResume requests child categories
 * whenever the store id has changed. Every network reply, whether for categories or for a ware
 * list, goes through SubCatsCallback, which patches the JSON, parses it into subCats and posts
 * message 0. refreshCategories then rebuilds the menu, banner and tabs and replaces the goods
 * fragment. Menu taps, grid taps and sliding-tab taps change selectedMenuIndex, selectedTabIndex
 * and selectedCid, then request that cid's ware list, which loops back through the same callback.
 */
package com.taldelor.sevenfresh.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.CartParams;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CategoryGroupAdapter;
import com.taldelor.sevenfresh.adapter.GuidePagerAdapter;
import com.taldelor.sevenfresh.adapter.ThirdCategoryAdapter;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.Category;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SkusBean;
import com.taldelor.sevenfresh.bean.SubCats;
import com.taldelor.sevenfresh.callback.IndexCallback;
import com.taldelor.sevenfresh.callback.Trigger;
import com.taldelor.sevenfresh.fragment.GoodsListFragment;
import com.taldelor.sevenfresh.product.CategoryApi;
import com.taldelor.sevenfresh.util.CartFlyAnimation;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.widget.ThirdSlidingTabView;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenulistActivity extends BaseActivity implements View.OnClickListener, IndexCallback, ProductRangeDialog.OnCartUpdateListener {
    private ImageButton backButton;
    private RelativeLayout searchButton;
    private ListView menuList;
    private CategoryGroupAdapter categoryListAdapter;
    public LinearLayout gridTabsContainer;
    private TextView allSecondText;
    private ThirdCategoryAdapter tabGridAdapter;
    public GridView tabGrid;
    private ThirdSlidingTabView thirdTabs;
    /**
     * Holds the last parsed reply. Each SubCatsCallback response overwrites it, and
     * refreshCategories and showGoodsFragment read it.
     */
    private SubCats subCats;
    private FragmentTransaction fragmentTransaction;
    private ProductRangeDialog skuDialog;
    private TextView goodsNumsView;
    private ViewPager bannerPager;
    private RelativeLayout bannerLayout;
    public LinearLayout pointGroup;
    private String pageNum = "1";
    private String pageSize = "10";
    /**
     * Position of the banner dot that is currently selected. It must be reset whenever the dots
     * are rebuilt, or onPageSelected would clear a dot from the old set.
     */
    private int lastPointIndex;
    /**
     * Index into tabCategories, not into cid3. When a "全部" entry is prepended, index 0 means the
     * whole second-level category.
     */
    private int selectedTabIndex = 0;
    /**
     * Index into categories of the chosen menu row. refreshCategories uses it to rebuild the
     * banner and tabs, and menuLayoutListener uses it to bold that row.
     */
    private int selectedMenuIndex = 0;
    private View selectedMenuView;
    /**
     * Rebuilt from scratch on each refreshCategories. The sliding tabs, the grid adapter and
     * selectCategory all index into this same list.
     */
    private List<Category> tabCategories = new ArrayList<>();
    /**
     * Category id for the next ware-list request and for the goods fragment. Menu taps, tab
     * selection and refreshCategories all overwrite it.
     */
    private long selectedCid;
    /**
     * Keeps the last non-empty category list. Ware-list replies that carry no categories leave it
     * unchanged, so the menu still maps to the right rows.
     */
    private List<Category> categories;
    private ImageView showMoreIcon;
    private View thirdTabsDivider;
    private RelativeLayout thirdTabsControl;
    private RelativeLayout container;
    /**
     * Store id used for the last category load. It starts null, so the first onResume always
     * loads.
     */
    private String lastLocationId;
    /**
     * After every layout, bold and selected state move from the previously marked row to the child
     * at selectedMenuIndex. The index is turned into a child position by subtracting the first
     * visible position of the ListView.
     */
    private View.OnLayoutChangeListener menuLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (selectedMenuView != null) {
                selectedMenuView.setSelected(false);
                TextView categoryText = (TextView) selectedMenuView.findViewById(R.id.category);
                categoryText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if (menuList.getChildCount() > 0) {
                // A ListView only has children for visible rows, so the adapter index is shifted.
                // For example, selectedMenuIndex 12 with first visible position 9 gives child 3.
                // If the row is scrolled off screen, getChildAt returns null and no row is marked.
                int childIndex = selectedMenuIndex - menuList.getFirstVisiblePosition();
                if (menuList.getChildAt(childIndex) != null) {
                    menuList.getChildAt(childIndex).setSelected(true);
                    TextView categoryText = (TextView) menuList.getChildAt(childIndex).findViewById(R.id.category);
                    categoryText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    selectedMenuView = menuList.getChildAt(childIndex);
                }
            }
        }
    };
    public static String lastCategoryName = "";
    long categoryId;
    String sortType;
    /**
     * Message 0 rebuilds the screen from subCats. Message 11 carries a
     * ProductDetailBean.WareInfoBean in obj and opens the sku dialog. This handler is handed to
     * GoodsListFragment in showGoodsFragment.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshCategories();
                    break;
                case 11:
                    ProductDetailBean.WareInfoBean sku = (ProductDetailBean.WareInfoBean) msg.obj;
                    showSkuDialog(sku);
                    break;
            }
        }

    };
    /**
     * Read from the "ms" extra and passed unchanged to queryChildCategories.
     */
    String msTag;

    /**
     * Builds the views before reading the extras. categoryId stays 0 and sortType stays null when
     * the intent has no extras. Loading starts later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menulist_new);
        pageId = "0013";
        setShopCartShown(true);
        initViews();
        if (getIntent() != null && getIntent().getExtras() != null) {
            categoryId = getIntent().getLongExtra("categoryid", 0);
            sortType = getIntent().getStringExtra("sortType");
            msTag = getIntent().getStringExtra("ms");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //用户变化时重新加载分类数据
        if (TextUtils.isEmpty(lastLocationId) || !lastLocationId.equals(CartParams.getStoreId())) {
            menuList.setVisibility(View.GONE);
            thirdTabs.setVisibility(View.GONE);
            CategoryApi.queryChildCategories(this, new SubCatsCallback(), categoryId, sortType, msTag);
            lastLocationId = CartParams.getStoreId();
        }
    }

    /**
     * Replaces R.id.fragment with a new GoodsListFragment for selectedCid. It passes the skus from
     * the last reply, or null if there are none, and uiHandler, so the fragment can send message
     * 11 back. The commit is skipped while the activity is finishing. Any exception is printed and
     * swallowed, so the old fragment stays.
     */
    public void showGoodsFragment() {
        try {
            SkusBean skus = null;
            if (subCats != null && subCats.getData() != null) {
                skus = subCats.getData().getSkusBean();
            }

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            GoodsListFragment frag = new GoodsListFragment(this.uiHandler, this, skus, 1, selectedCid);
            Bundle args = new Bundle();
            args.putLong("cid", selectedCid);
            args.putString("sortType", sortType);
            args.putInt("from_type", 1);
            frag.setArguments(args);
            if (!isFinishing()) {
                fragmentTransaction.replace(R.id.fragment, frag);
                fragmentTransaction.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only finds views and wires listeners. The search hint comes from ParamBuilder under
     * hotWordsInfoKey plus the current store id, and the layout's default stays when that string
     * is empty.
     */
    private void initViews() {
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        bannerLayout = (RelativeLayout) findViewById(R.id.viewpagerlayout);
        bannerPager = (ViewPager) findViewById(R.id.viewpager);

        TextView searchTips = (TextView) findViewById(R.id.search_tips);
        String defTips = ParamBuilder.getString(AppConstants.hotWordsInfoKey + CartParams.getStoreId());
        if (!TextUtils.isEmpty(defTips)) {
            searchTips.setHint(defTips);
        }
        allSecondText = (TextView) findViewById(R.id.all_second);
        thirdTabsControl = (RelativeLayout) findViewById(R.id.control_thirdtabs);
        thirdTabsDivider = findViewById(R.id.line__below_third);
        container = (RelativeLayout) findViewById(R.id.container);
        gridTabsContainer = (LinearLayout) findViewById(R.id.grid_tabs);
        gridTabsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                collapseTabGrid();
            }
        });
        // The arrow toggles the tab grid. Opening it hides the sliding tabs, shows the "all" label
        // and rotates the arrow to 180 degrees.
        showMoreIcon = (ImageView) findViewById(R.id.showmore);
        showMoreIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (gridTabsContainer.isShown()) {
                    collapseTabGrid();
                } else {
                    thirdTabs.setVisibility(View.GONE);
                    allSecondText.setVisibility(View.VISIBLE);
                    ObjectAnimator rotate = ObjectAnimator.
                            ofFloat(showMoreIcon, "rotation", 0f, 180f);
                    rotate.setDuration(200);
                    rotate.start();

                    gridTabsContainer.setVisibility(View.VISIBLE);
                    if (tabCategories != null) {
                        // Slides the grid in from above by one 36 dp row per three tabs, with at
                        // least one row. For example, 7 tabs give 7/3 = 2 rows, a start offset of
                        // -72 dp; 2 tabs give 0, raised to 1 row.
                        int lines = tabCategories.size() / 3;
                        if (lines < 1) {
                            lines = 1;
                        }
                        int space = lines * DeviceUtils.dpToPx(MenulistActivity.this, 36);
                        ObjectAnimator showTabs = ObjectAnimator.ofFloat(tabGrid, "translationY", -space, 0).setDuration(200);
                        showTabs.start();
                    }
                }
                AnalyticsTracker.trackEvent("201708241|76", "", "", null);
            }
        });
        tabGrid = (GridView) findViewById(R.id.tabs);
        tabGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Clears the selected state on the child showing the old index before marking the
                // tapped view.
                View selectedTab = parent.getChildAt(selectedTabIndex - parent.getFirstVisiblePosition());
                if (selectedTab != null) {
                    selectedTab.setSelected(false);
                }
                view.setSelected(true);

                // The index is stored before selectCategory runs. The next reply's
                // refreshCategories then marks this tab again in the rebuilt grid and sliding
                // tabs.
                selectedTabIndex = position;
                collapseTabGrid();
                selectCategory(position);
            }
        });
        thirdTabs = (ThirdSlidingTabView) findViewById(R.id.thirdtabs);
        thirdTabs.setThirdCateListener(MenulistActivity.this);
        menuList = (ListView) findViewById(R.id.menu_list);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int menuIndex,
                                    long arg3) {
                if (gridTabsContainer != null && gridTabsContainer.isShown()) {
                    collapseTabGrid();
                }
                // The tabs and dots belong to the new menu row, so their indices start over at 0.
                selectedTabIndex = 0;
                lastPointIndex = 0;//切换二级分类时，需要重置内容指示器
                arg1.setSelected(true);
                String cname = "";
                if (categories != null && categories.size() > menuIndex) {
                    List<Category> thirdCids = categories.get(menuIndex).getCid3();
                    // A row with exactly one third-level category requests that child directly,
                    // because refreshCategories adds no "全部" tab in that case. Otherwise it
                    // requests the second-level id.
                    if (thirdCids != null && thirdCids.size() == 1) {
                        selectedCid = thirdCids.get(0).getId();
                        cname = thirdCids.get(0).getName();
                    } else {
                        selectedCid = categories.get(menuIndex).getId();
                        cname = categories.get(menuIndex).getName();
                    }

                    allSecondText.setText(getResources().getText(R.string.all) + categories.get(menuIndex).getName());

                    selectedMenuIndex = menuIndex;
                    pageNum = "0";
                    // Only the request is made here. selectedMenuIndex is already set, so the
                    // reply's refreshCategories builds the banner and tabs for this row.
                    CategoryApi.queryWareListByCid(MenulistActivity.this, new SubCatsCallback(), selectedCid, pageSize, pageNum, sortType, "0");
                }
                // The tracked index is the tapped menu row. The name is empty when the row is
                // outside categories.
                HashMap<String, String> params = new HashMap<>();
                params.put(AppConstants.indexKey, "" + menuIndex);
                params.put(AppConstants.tabNameKey, cname);
                AnalyticsTracker.trackEvent("201708241|72", "", "", params);
            }

        });
        goodsNumsView = (TextView) findViewById(R.id.tv_goods_nums);
        backButton = (ImageButton) findViewById(R.id.ib_title_model_back);
        backButton.setOnClickListener(this);
        searchButton = (RelativeLayout) findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        listFooter = LayoutInflater.from(getApplicationContext()).inflate(R.layout.classification_layout_list_footer, null);


    }

    /**
     * Restores the sliding tab row, hides the "all" label and the grid, and rotates the arrow back
     * to 0. Grid background taps, grid item taps and menu taps all call it, as does the arrow when
     * the grid is open.
     */
    private void collapseTabGrid() {

        thirdTabs.setVisibility(View.VISIBLE);
        allSecondText.setVisibility(View.GONE);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(showMoreIcon, "rotation", 180f, 0f);
        rotate.setDuration(200);
        rotate.start();

        gridTabsContainer.setVisibility(View.GONE);
        ObjectAnimator hideTabs = ObjectAnimator.ofFloat(tabGrid, "translationY", tabGrid.getHeight(), 0).setDuration(200);
        hideTabs.start();
    }

    /**
     * Runs on the main thread through message 0 after each reply with data. The menu adapter is
     * replaced only when the reply carries categories. The banner, dots and tabs are rebuilt every
     * time from categories[selectedMenuIndex], and the goods fragment is always replaced at the
     * end.
     */
    private void refreshCategories() {
        if (subCats != null) {
            SubCats.Data data = subCats.getData();
            if (data != null) {
                List<Category> cates = data.getCatelogys();
                if (cates != null && cates.size() > 0) {
                    allSecondText.setText(getResources().getText(R.string.all) + cates.get(0).getName());
                    menuList.setVisibility(View.VISIBLE);
                    // The layout listener is attached only once. The adapter is rebuilt whenever a
                    // response carries categories, so the menu shows the list that clicks use.
                    if (categoryListAdapter == null) {
                        menuList.addOnLayoutChangeListener(menuLayoutListener);
                    }
                    categoryListAdapter = new CategoryGroupAdapter(this, cates);
                    menuList.setAdapter(categoryListAdapter);
                } else {
                    // Hides the menu only when the reply has no categories, has an empty or
                    // missing sku list, and no menu adapter was ever set. A ware-list reply after
                    // the menu exists never hides it.
                    if (subCats != null && subCats.getData() != null) {
                        //判断当前分类下是否有商品
                        SkusBean skus = subCats.getData().getSkusBean();
                        if (skus != null) {
                            List<ProductDetailBean.WareInfoBean> skuList = skus.getSkuList();
                            if ((skuList == null || skuList.size() == 0) && categoryListAdapter == null) {
                                menuList.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                this.tabCategories.clear();
                if (categories != null && categories.size() > selectedMenuIndex) {
                    Category category = categories.get(selectedMenuIndex);
                    if (category != null) {
                        if (category.getImages() != null && category.getImages().size() > 0) {
                            // The banner width passed to GuidePagerAdapter is
                            // XstoreApp.screenWidth less DeviceUtils.dpToPx(this, 110).
                            int width = XstoreApp.screenWidth;
                            width = width - DeviceUtils.dpToPx(this, 110);
                            int imageSize = category.getImages().size();
                            // Dots are drawn only for two or more images. The first dot starts
                            // selected and every later dot gets a left margin of point_margin.
                            if (imageSize > 1) {
                                pointGroup.removeAllViews();
                                pointGroup.setVisibility(View.VISIBLE);
                                for (int i = 0; i < imageSize; i++) {
                                    ImageView point = new ImageView(MenulistActivity.this);
                                    point.setImageResource(R.drawable.selector_guide_circle);
                                    int size = getResources().getDimensionPixelSize(R.dimen.point_size);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                                    if (i > 0) {
                                        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.point_margin);
                                        point.setSelected(false);
                                    } else {
                                        point.setSelected(true);
                                    }
                                    point.setLayoutParams(lp);
                                    pointGroup.addView(point);
                                }
                            } else {
                                pointGroup.setVisibility(View.GONE);
                            }
                            GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this, category.getImages(), width);
                            bannerPager.setAdapter(pagerAdapter);
                            bannerLayout.setVisibility(View.VISIBLE);
                            bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageSelected(int pos) {
                                    // Moves the selection from lastPointIndex to the new page. The
                                    // guard skips pages that have no matching dot.
                                    if (pointGroup.getChildCount() > pos) {
                                        pointGroup.getChildAt(pos).setSelected(true);
                                        pointGroup.getChildAt(lastPointIndex).setSelected(false);
                                        lastPointIndex = pos;
                                    }
                                }

                                @Override
                                public void onPageScrolled(int arg0, float arg1, int arg2) {
                                }

                                @Override
                                public void onPageScrollStateChanged(int arg0) {
                                }
                            });

                        } else {//隐藏图片指示器
                            bannerLayout.setVisibility(View.GONE);
                        }
                        selectedCid = category.getId();
                        List<Category> thirdCids = category.getCid3();
                        if (thirdCids != null && thirdCids.size() > 0) {

                            thirdTabsControl.setVisibility(View.VISIBLE);
                            thirdTabsDivider.setVisibility(View.VISIBLE);
                            // A "全部" tab carrying the second-level id is prepended only when there
                            // are two or more children. For example, cid3 [a, b, c] gives tabs
                            // [全部, a, b, c], while cid3 [a] gives [a].
                            if (thirdCids != null && thirdCids.size() > 1) {
                                Category allCate = new Category();
                                allCate.setId(selectedCid);
                                allCate.setName("全部");
                                tabCategories.add(allCate);
                            }
                            tabCategories.addAll(thirdCids);
                            //默认执行了三级分类选择
                            selectedCid = tabCategories.get(selectedTabIndex).getId();
                            tabGridAdapter = new ThirdCategoryAdapter(this, tabCategories);
                            tabGridAdapter.setSelectedPosition(selectedTabIndex);
                            tabGrid.setAdapter(tabGridAdapter);
                            thirdTabs.setVisibility(View.VISIBLE);
                            thirdTabs.setCategories(tabCategories, selectedTabIndex);
                        } else {//隐藏三级分类
                            thirdTabs.setVisibility(View.GONE);
                            thirdTabsControl.setVisibility(View.GONE);
                            thirdTabsDivider.setVisibility(View.GONE);
                        }
                    }
                } else {
                    thirdTabs.setVisibility(View.GONE);
                    thirdTabsDivider.setVisibility(View.GONE);
                    thirdTabsControl.setVisibility(View.GONE);
                }
                // Runs even when no third-level tabs or banner were found, so every reply with
                // data refreshes the goods list for the current selectedCid.
                showGoodsFragment();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private View listFooter;

    /**
     * Back finishes the activity, search opens SearchActivity with an empty keyword, and the cart
     * view opens ShoppingCartActivity with the "needback" extra set to true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_title_model_back:
                this.finish();
                break;
            case R.id.search_button:
                AnalyticsTracker.trackEvent("201708241|75", "", "", null);
                SearchActivity.start(this, "");
                break;
            case R.id.layout_shoppingcart:
                Intent intent = new Intent(getApplicationContext(), ShoppingCartActivity.class);
                intent.putExtra("needback", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shared by category queries and ware-list queries. Each reply, whatever its request,
     * overwrites subCats and sends message 0. onComplete and onError2 do nothing.
     */
    public class SubCatsCallback implements HttpGroup.ResultCallback {

        @Override
        public void onComplete() {

        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onResponse2(HttpResult result) {
            DnsRecord json = result.getJson();
            if (json != null) {
                try {
                    // The object itself, not getObject's copy, so that the put below reaches json.
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // A JSON null counts the same as a missing key.
                        JSONObject skuList = data.isNull("wareInfoList") ? null : data.optJSONObject("wareInfoList");
                        if (skuList == null) {
                            // The copy is built from data's text before the put, so it holds
                            // data's fields without itself. For example, data {"skuList":[...]}
                            // becomes {"skuList":[...], "wareInfoList":{"skuList":[...]}}.
                            data.put("wareInfoList", new JSONObject(data.toString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                subCats = gson.fromJson(json.toString(), new TypeToken<SubCats>() {
                }.getType());
                if (subCats != null) {
                    SubCats.Data data = subCats.getData();
                    if (data != null) {
                        // categories is replaced only by a non-empty list, so ware-list replies
                        // without categories keep the current menu mapping.
                        if (data.getCatelogys() != null && data.getCatelogys().size() > 0) {
                            categories = data.getCatelogys();
                        }
                        // Message 0 is handled on the handler's looper, the main thread where the
                        // activity built it, so refreshCategories can touch views.
                        uiHandler.obtainMessage(0).sendToTarget();
                    }
                }
            }

        }

    }

    /**
     * When the bean has a start location, a round buy view flies to the shop cart layout and
     * updates the badge when the flight ends. The badge is also updated right away, whether or not
     * there is a location.
     */
    @Override
    public void onCartUpdated(final int position, ProductDetailBean.WareInfoBean bean) {

        if (bean.getLoction() != null) {
            View buyView = LayoutInflater.from(XstoreApp.getInstance()).inflate(R.layout.round_buy_layout, null);
            CartFlyAnimation.flyToCart(MenulistActivity.this, (ImageView) buyView, getShopCartLayout(), bean.getLoction(), new Trigger() {
                @Override
                public void run() {
                    if (goodsNumView != null) {
                        updateCartBadge(position, goodsNumView);
                    }
                }
            });
        }
        updateCartBadge(position, goodsNumView);

    }

    /**
     * Sliding-tab selections take the same path as grid taps: selectCategory with an index into
     * tabCategories.
     */
    @Override
    public void onIndex(int index) {//更改三级分类选项
        selectCategory(index);
    }


    /**
     * A new ProductRangeDialog is built for each message 11, replacing the reference to the
     * previous one. Cart changes come back to onCartUpdated.
     */
    private void showSkuDialog(ProductDetailBean.WareInfoBean sku) {
        skuDialog = new ProductRangeDialog(this, sku, false);
        skuDialog.setOnCartUpdateListener(this);
        skuDialog.show();
    }

    @Override
    public ViewGroup getContainer() {
        return (ViewGroup) findViewById(R.id.content_layout);
    }

    /**
     * Saves the index, then requests page "1" of the chosen tab's ware list. The reply's
     * refreshCategories rebuilds the tabs with this index still selected.
     */
    private void selectCategory(int index) {
        if (index <= tabCategories.size()) {
            selectedTabIndex = index;
            Category category = tabCategories.get(index);
            selectedCid = category.getId();
            pageNum = "1";
            CategoryApi.queryWareListByCid(MenulistActivity.this, new SubCatsCallback(), selectedCid, pageSize, pageNum, sortType, "0");
            HashMap<String, String> params = new HashMap<>();
            params.put(AppConstants.indexKey, "" + index);
            params.put(AppConstants.tabNameKey, category.getName());
            AnalyticsTracker.trackEvent("201708241|73", "", "", params);
        }
    }

    /**
     * While the grid is open, back only hides the grid and turns the arrow back over 500 ms. The
     * activity stays open.
     */
    @Override
    public void onBackPressed() {
        if (gridTabsContainer.isShown()) {
            ObjectAnimator rotate = ObjectAnimator.ofFloat(showMoreIcon, "rotation", 180f, 0f);
            rotate.setDuration(500);
            rotate.start();
            gridTabsContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

}
