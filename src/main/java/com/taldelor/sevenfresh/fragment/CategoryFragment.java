/*
 * Shows a grid of at most 12 product categories for the current store and falls back to a
 * per-store page cache when the network gives no data. Each fetch through CategoryApi reports to a
 * CategoryResponseListener, which passes the parsed JSON to handleCategoryData. That method
 * refills the categories list, which the adapter shares, and posts message 0 or 1 to the handler,
 * which shows either the grid or the empty state. lastAddress holds the store id the data belongs
 * to, and onResume and onHiddenChanged refetch when the list is empty or that id has changed,
 * guarded by requesting.
 */
package com.taldelor.sevenfresh.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.http.group.CartParams;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.ParamBuilder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.torsalor.android.slide.StatusBarUtils;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.MenulistActivity;
import com.taldelor.sevenfresh.activity.SearchActivity;
import com.taldelor.sevenfresh.adapter.CategoryAdapter;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.Category;
import com.taldelor.sevenfresh.bean.Categorys;
import com.taldelor.sevenfresh.product.CategoryApi;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.PageCacheUtils;
import com.taldelor.sevenfresh.util.StringHelper;
import com.taldelor.sevenfresh.widget.MyGridView;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class CategoryFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout container;
    private LinearLayout noDataLayout;
    private MyGridView gridView;
    private TextView searchBox;
    private CategoryAdapter categoryAdapter;
    // Store id the current data was loaded for; it is also the cache key when a response is saved
    // or cached data is read back.
    private String lastAddress;
    private PtrClassicFrameLayout refreshLayout;
    private TextView searchOtherButton;
    private TextView noDataTips;
    private ImageView noDataImage;
    // The same list instance goes to the adapter and is only changed in place, never reassigned,
    // so the grid sees new data after notifyDataSetChanged.
    List<Category> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.category_layout, null);
        initViews();
        return rootView;
    }

    // The three fixed bars add up to 131 dp, which is converted to pixels and taken off the screen
    // height along with the status bar. For example, if 131 dp becomes 393 px, a 1920 px screen
    // with a 72 px status bar leaves 1455 px.
    private int getGridHeight() {

        int screenHeight = XstoreApp.screenHeight;
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(XstoreApp.initComponents().getApplicationContext());
        int searchHeight = DeviceUtils.dpToPx(
                XstoreApp.initComponents().getApplicationContext(), 48.5f + 48 + 34.5f);
        return screenHeight - statusBarHeight  - searchHeight;
    }

    private void initViews() {
        //搜索框栏
        ((TextView) rootView.findViewById(R.id.tv_my_order_pop_search_cancal)).setVisibility(View.GONE);
        noDataTips = (TextView) rootView.findViewById(R.id.nodata_tips);
        noDataImage = (ImageView) rootView.findViewById(R.id.image_item);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.nodata_layout);

        searchBox = (TextView) rootView.findViewById(R.id.et_pop_search);
        // The hint key includes the store id, so each store can have its own hint; an empty value
        // leaves the layout's default hint.
        String hintWords = ParamBuilder.getString(AppConstants.hotWordsInfoKey + CartParams.getStoreId());
        if (!TextUtils.isEmpty(hintWords)) {
            searchBox.setHint(hintWords);
        }
        searchBox.setOnClickListener(this);

        searchOtherButton = (TextView) rootView.findViewById(R.id.search_other);
        searchOtherButton.setOnClickListener(this);

        // The adapter gets the remaining screen height so it can size its cells to fill the
        // visible area.
        categoryAdapter = new CategoryAdapter(getActivity(),categories,getGridHeight());
        gridView = (MyGridView) rootView.findViewById(R.id.grid);
        gridView.setAdapter(categoryAdapter);
        // Recorded at creation so that onResume can tell whether the store changed since the views
        // were built.
        lastAddress = CartParams.getStoreId();

        //商品分类
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Ignores taps that come too quickly after the last one, so a double tap does not
                // open two menu screens.
                if(!FastClickUtil.isFastClick()) {
                    //商品分类埋点
                    HashMap<String,String> paramsMap = new HashMap<>();
                    paramsMap.put(AppConstants.indexKey,""+position);
                    // The position and the category name are logged before navigation, using the
                    // same list entry that supplies the intent extras.
                    paramsMap.put(AppConstants.tabNameKey,categories.get(position).getName());
                    AnalyticsTracker.trackEvent("201708241|70","","",paramsMap);

                    Intent intent = new Intent(getActivity(), MenulistActivity.class);
                    intent.putExtra("categoryid", categories.get(position).getId());
                    intent.putExtra("sortType", categories.get(position).getSortType());
                    intent.putExtra("ms", categories.get(position).getMs());
                    startActivity(intent);
                }
            }
        });
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pullscrollview);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        //下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the content cannot scroll any further up, so
                // ordinary scrolling is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, refreshLayout, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always fetches from the network; the result ends the spinner
                // through refreshComplete in either handler branch.
                CategoryApi.getAllCategories((BaseActivity)getActivity(),
                        new CategoryResponseListener(), 0);
            }
        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the finger is released past one header
        // height, not as soon as that height is reached.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    public class CategoryResponseListener implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            // Cleared first so that a later onResume or onHiddenChanged can start a new fetch,
            // whatever happens to this response.
            requesting = false;
            DnsRecord json = result.getJson();
            // Only a body that parsed as JSON replaces the cached page for this store.
            if (json != null) {
                PageCacheUtils.saveCategoryPage(lastAddress,result.getBody());
            }
            // A missing or unparseable cache leaves json null; handleCategoryData then keeps the
            // list it already has and shows it if it has entries.
            if(json == null) {
                try {
                    String cacheStore = PageCacheUtils.loadCategoryPage(lastAddress);
                    json = new DnsRecord( new JSONObject(cacheStore) );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            handleCategoryData(json);
        }

        @Override
        public void onError2(HttpError error) {
            requesting = false;
            try {
                // On a network error the cached page stands in for a response.
                String cacheStore = PageCacheUtils.loadCategoryPage(lastAddress);
                DnsRecord json = new DnsRecord( new JSONObject(cacheStore) );
                handleCategoryData(json);
            } catch (Exception e) {
                e.printStackTrace();
                // With no usable cache, the empty state is requested directly.
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onComplete() {
        }
    }

    private void handleCategoryData(DnsRecord json) {
        if(json != null) {
            // Only code "0" replaces the data; any other code keeps the previous categories.
            if("0".equals(json.getString("code"))) {
                Categorys allConfigs = new Categorys(json);
                // The list is cleared before getList is checked, so a code-0 response without a
                // list empties the grid and leads to message 1.
                categories.clear();
                List<Category> configs = allConfigs.getList();
                if(configs != null) {
                    // Example: 15 categories are cut to 12, which is even, so no padding is added;
                    // 7 categories get one blank Category and become 8.
                    if (configs.size() > 12) {
                        configs = configs.subList(0, 12);
                    }
                    if(configs.size() % 2 == 1) {
                        configs.add(new Category());
                    }
                    categories.addAll(configs);
                }
            }
        }
        // UI work is posted to handler rather than done here, so view changes run on the looper of
        // the thread that built the fragment.
        if(categories != null && categories.size() > 0) {
            handler.obtainMessage(0).sendToTarget();
        } else {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (categoryAdapter != null) {
                        // Sizes are recalculated before notifying, so the rebuilt cells use the
                        // current measurements.
                        categoryAdapter.recalculateSizes();
                        categoryAdapter.notifyDataSetChanged();
                    }
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    refreshLayout.refreshComplete();
                    refreshData();
                    break;
                }
                case 1: {
                    // The refresh header is closed in both branches so the spinner does not stay
                    // after a failed load.
                    refreshLayout.refreshComplete();
                    showNoData();
                    break;
                }
                default:
                    break;
            }
        }
    };


    private void refreshData() {
    }

    // Set by onResume and onHiddenChanged before a fetch and cleared by either listener callback,
    // so only one of their fetches runs at a time.
    private boolean requesting = false;
    private void showNoData() {
        refreshLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        // An empty store id, or one that compares as a decimal at or below 0, means there is no
        // valid store. The page then points the user to choosing another address; otherwise it
        // offers a retry.
        if (TextUtils.isEmpty(CartParams.getStoreId())||StringHelper.compareDecimal(CartParams.getStoreId(), "0")<=0) {
           noDataTips.setText("当前地址不在配送范围哦");
            searchOtherButton.setText("搜索其他地址");
            noDataImage.setImageResource(R.drawable.underpin_locationwrong);
        } else {
            noDataTips.setText("商品还在飞奔中~ 刷新看看");
            searchOtherButton.setText("刷新看看");
            noDataImage.setImageResource(R.drawable.search);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_other: {
                // Uses the same store test as showNoData, so the button does what its label said:
                // pick an address or fetch again.
                if (TextUtils.isEmpty(CartParams.getStoreId())||StringHelper.compareDecimal(CartParams.getStoreId(), "0")<=0) {
                    AddressReceiverActivity.startWithType(getActivity(), 1);
                } else {
                    //刷新看看
                    CategoryApi.getAllCategories((BaseActivity)getActivity(),
                            new CategoryResponseListener(), 1);
                }
                break;
            }
            case R.id.et_pop_search: {
                SearchActivity.start((BaseActivity) getActivity(), "");

                //分类搜索埋点
                AnalyticsTracker.trackEvent("201708241|71","","",null);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void refreshFragment() {
        super.refreshFragment();
        //分类埋点
        AnalyticsTracker.trackPage(this,"0012", this.toString(), "", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches when the list is empty, when the store id no longer matches lastAddress, or
        // when a store id has appeared since an empty lastAddress. Example: lastAddress "12" and
        // current store "15" meet the second condition.
        if ((categories == null || categories.size() < 1)
                || (!TextUtils.isEmpty(lastAddress) && !lastAddress.equals(CartParams.getStoreId()))
                || (TextUtils.isEmpty(lastAddress) && !TextUtils.isEmpty(CartParams.getStoreId()))) {
            if (!requesting) {
                requesting = true;
                // lastAddress is updated before the request, so the response is cached under the
                // new store's key.
                lastAddress = CartParams.getStoreId();
                CategoryApi.getAllCategories((BaseActivity)getActivity(),
                        new CategoryResponseListener(), 0);
            }
        }
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by show and hide get no onResume, so the same reload check runs here
        // each time the fragment becomes visible.
        if (!hidden) {
            if ((categories == null || categories.size() < 1)
                    || (!TextUtils.isEmpty(lastAddress) && !lastAddress.equals(CartParams.getStoreId()))
                    || (TextUtils.isEmpty(lastAddress) && !TextUtils.isEmpty(CartParams.getStoreId()))) {
                if (!requesting) {
                    requesting = true;
                    lastAddress = CartParams.getStoreId();
                    CategoryApi.getAllCategories((BaseActivity)getActivity(),
                            new CategoryResponseListener(), 0);
                }
            }
            refreshData();
        }
    }
}
