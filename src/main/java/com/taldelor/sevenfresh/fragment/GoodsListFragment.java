/*
 * Shows a paged product list for one of several sources (category, search, or a promotion) and
 * fetches further pages as the user scrolls. Creation reads arguments into a shared request map.
 * The first page is either handed in or fetched. Each network reply goes through one listener
 * class, which parses it by its method name, appends the items to the shared list and redraws the
 * adapter. Replies that need a view change without new items (empty result, promotion banner) are
 * posted as message codes to a handler bound to the thread that built the fragment. Paging state
 * lives in currentPage, totalPage and the loading flag, which every fetch path reads and updates.
 */
package com.taldelor.sevenfresh.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.CartParams;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.Logger;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.GoodsAdapter;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.ShoppingCartActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.PromotionInfoBean;
import com.taldelor.sevenfresh.bean.SearchFilterQuery;
import com.taldelor.sevenfresh.bean.SearchInfoBean;
import com.taldelor.sevenfresh.bean.SkusBean;
import com.taldelor.sevenfresh.bean.SubCats;
import com.taldelor.sevenfresh.cart.CartApi;
import com.taldelor.sevenfresh.cart.CartTotalUpdater;
import com.taldelor.sevenfresh.product.CategoryApi;
import com.taldelor.sevenfresh.product.SearchApi;

import org.talmetec.tracking.AnalyticsTracker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler, host, preloaded list, source type and cid given to the non-default constructors are
 * not kept in the arguments bundle. A copy that Android rebuilds through the no-arg constructor
 * therefore has a null handler and host unless these are set again.
 */
@SuppressLint("ValidFragment")
public class GoodsListFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    ////////////////////view///////////////////
    private View rootView;
    private ImageView goTopButton;
    private RelativeLayout listContainer;
    private XListView goodsListView;
    private GoodsAdapter goodsAdapter;
    private TextView pageInfoView;
    private LinearLayout promotionContainer;
    private LinearLayout promotionLayout;
    View bottomBar;
    public TextView promotionTotalPrice;
    public TextView promotionTipsBottom;
    private TextView promotionTime;
    public ImageView cartButton;

    //data
    private Map<String, String> requestParams;
    /**
     * Holds every item loaded so far, across all pages. It is cleared only when a page-1 reply
     * arrives, so a reload or a new filter replaces the list instead of appending to it.
     */
    private List<ProductDetailBean.WareInfoBean> skuList;
    private SearchInfoBean searchInfo;
    private String couponId;
    public String promotionId;
    private String msCode;
    private String sortType;
    /**
     * Once set by applyFilter, it stays in use for every later reload and load-more on the search
     * and promotion paths.
     */
    private Map<String, JSONArray> filterMap;
    private PromotionInfoBean promotionInfo;

    private BaseActivity host;
    private Handler handler;

    /**
     * Holds 1 until a search reply or a preloaded bean supplies a value. Category replies do not
     * change it, so category paging relies on the value passed in.
     */
    private int totalPage = 1;
    /**
     * Sent to the server as the page size. It also divides item positions for the page indicator
     * and the click analytics.
     */
    private int pageSize = 10;
    /**
     * Kept as a string because it goes straight into the request map. Callers parse it with
     * Integer.valueOf, so it must always hold a decimal number.
     */
    private String currentPage = "1";
    private FilterListener filterListener;
    private long cid;
    /**
     * 1：分类列表，2、4：搜索列表，3：促销列表
     */
    private int fromType = 0;
    private String pendingKeyword = "";
    private String keyword = "";

    public GoodsListFragment(Handler handler, BaseActivity host) {
        this.handler = handler;
        this.host = host;
    }

    /**
     * Seeds a preloaded first page. totalPage and the ms code come from the same bean, so the
     * category path can ask for the next page with that code.
     */
    public GoodsListFragment(Handler handler, BaseActivity host, SkusBean skusBean, int fromType, long cid) {
        this.handler = handler;
        this.host = host;
        this.fromType = fromType;
        this.cid = cid;
        if (skusBean != null) {
            this.skuList = skusBean.getSkuList();
            this.totalPage = skusBean.getTotalPage();
            this.msCode = skusBean.getMs();
        }

    }

    public GoodsListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments has to run before initViews, because initViews and setupAdapter read
        // fromType, keyword and skuList, which the arguments may replace.
        rootView = inflater.inflate(R.layout.fragment_goodslist, container, false);
        readArguments();
        initViews(rootView);
        // A preloaded page with fewer than pageSize items is treated as the last one. For example,
        // 7 items with pageSize 10 turns off pull-to-load and shows the no-more footer, and no
        // request is sent.
        if (skuList != null && skuList.size() > 0) {
            if (skuList.size() < pageSize) {
                goodsListView.setPullLoadEnable(false);
                if (goodsListView != null && goodsListView.getFooterView() != null) {
                    goodsListView.getFooterView().showDefaultNoMore(true);
                }
            } else {
                goodsListView.setPullLoadEnable(true);
            }
        } else {
            // With nothing preloaded, every source except category fetches page 1. A category list
            // with no preloaded items goes straight to the empty view and sends no request.
            if (fromType != 1) {
                reloadFirstPage();
            } else {
                showEmptyView();
            }
        }
        return rootView;
    }

    private void initViews(View parent) {
        goTopButton = (ImageView) parent.findViewById(R.id.gototop);
        goTopButton.setVisibility(View.GONE);
        goTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goodsListView.setSelection(0);
            }

        });
        goodsListView = (XListView) parent.findViewById(R.id.list_goods);
        goodsListView.setXFootBGColor(Color.WHITE);
        listContainer = (RelativeLayout) parent.findViewById(R.id.rl_list_container);
        promotionContainer = (LinearLayout) parent.findViewById(R.id.promotion_container);
        promotionLayout = (LinearLayout) parent.findViewById(R.id.promotion_layout);
        bottomBar = parent.findViewById(R.id.listbottom);
        promotionTotalPrice = (TextView) parent.findViewById(R.id.promotion_total_price);
        promotionTipsBottom = (TextView) parent.findViewById(R.id.promotion_tips_bottom);
        promotionTime = (TextView) parent.findViewById(R.id.promotion_time);
        cartButton = (ImageView) parent.findViewById(R.id.list_cart);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShoppingCartActivity.start(host);
            }
        });
        // The page indicator is looked up only for source type 2. For every other type it stays
        // null, and the scroll listener then skips all indicator updates.
        if (fromType == 2) {
            pageInfoView = (TextView) parent.findViewById(R.id.tv_page_info);
        } else {
            pageInfoView = null;
        }
        // Pull-to-refresh stays off. Auto-load is on, so reaching the list end calls onLoadMore
        // through the listener set next.
        goodsListView.setPullRefreshEnable(false);
        goodsListView.setPullLoadEnable(true);
        goodsListView.setAutoLoadEnable(true);
        goodsListView.setXListViewListener(this);
        goodsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // The indicator shows while the list moves and hides once scrolling goes idle.
                if (pageInfoView != null) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        pageInfoView.setVisibility(View.INVISIBLE);
                    } else {
                        pageInfoView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                Logger.debug("onScroll", firstVisibleItem + "---" + visibleItemCount + "--" + totalItemCount);
                if (pageInfoView != null) {
                    pageSize = pageSize < 1 ? 10 : pageSize;
                    // For example, with firstVisibleItem 15 and 8 rows visible, the page is (15 +
                    // 8 - 2) / 10 + 1 = 3. The result is then clamped to the range 1 to totalPage
                    // before display.
                    int page = (firstVisibleItem + visibleItemCount - 2) / pageSize + 1;
                    if (page < 1) {
                        page = 1;
                    }
                    page = page > totalPage ? totalPage : page;
                    pageInfoView.setText(page + "/" + totalPage);
                }
                // The back-to-top button appears only after more than six rows have scrolled past
                // the top.
                if (firstVisibleItem > 6) {
                    goTopButton.setVisibility(View.VISIBLE);
                } else {
                    goTopButton.setVisibility(View.GONE);
                }
            }
        });
        setupAdapter();
    }

    private void setupAdapter() {
        if (skuList != null && skuList.size() != 0) {
            listContainer.setVisibility(View.VISIBLE);
        } else if (fromType == 0)
            showEmptyView();
        listContainer.setVisibility(View.VISIBLE);
        // The adapter is built only once, with the keyword known at this point. Later data goes in
        // through setGoods, not through a new adapter.
        if (goodsAdapter == null)
            goodsAdapter = new GoodsAdapter(getActivity(), handler, skuList, fromType, cartButton, keyword);
        goodsAdapter.bindListView(goodsListView);
        goodsAdapter.setItemAnimation((AnimationSet) AnimationUtils.loadAnimation(
                XstoreApp.initComponents(), R.anim.list_item_fly));
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setOnItemClickListener(this);
    }

    /**
     * Builds the promotion banner from the first promotion type only. The container is emptied
     * first, so a repeated reply does not stack duplicate rows.
     */
    @SuppressLint("SetTextI18n")
    private void showPromotion() {
        if (promotionInfo != null && promotionInfo.getPromotionTypeList() != null && promotionInfo.getPromotionTypeList().size() > 0) {
            promotionLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            PromotionInfoBean.PromotionTypeListBean promotionType = promotionInfo.getPromotionTypeList().get(0);
            promotionContainer.removeAllViews();
            if (promotionType != null && promotionType.getShowTexts() != null && promotionType.getShowTexts().size() > 0) {
                for (int i = 0; i < promotionType.getShowTexts().size(); i++) {
                    View promotionItem = LayoutInflater.from(XstoreApp.initComponents()).inflate(
                            R.layout.promotion_item, null);
                    TextView productName = (TextView) promotionItem.findViewById(R.id.product_name);
                    TextView mum = (TextView) promotionItem.findViewById(R.id.num);
                    ImageView arrow = (ImageView) promotionItem.findViewById(R.id.arrow);
                    productName.setText(promotionType.getShowTexts().get(i).getShowMsg());
                    // A count of zero hides the count view. Any other count shows as "x" followed
                    // by the number, for example "x2".
                    if (promotionType.getShowTexts().get(i).getNum() != 0) {
                        mum.setText("x" + promotionType.getShowTexts().get(i).getNum());
                        mum.setVisibility(View.VISIBLE);
                    } else {
                        mum.setVisibility(View.GONE);
                    }
                    // The arrow shows only for promotion subtype 302. Every other subtype hides it
                    // on every row.
                    if (promotionType.getPromotionSubType() == 302) {
                        arrow.setVisibility(View.VISIBLE);
                    } else {
                        arrow.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Every row except the first gets a top margin of 20 pixels, which spaces the
                    // rows apart without adding a gap above the first one.
                    if (i != 0) {
                        params.topMargin = 20;
                    }
                    // The loop index is copied into a final local so the click listener can use
                    // it. Each row then opens the product of its own show text.
                    final int finalI = i;
                    promotionContainer.addView(promotionItem, params);
                    promotionItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String skuId = promotionType.getShowTexts().get(finalI).getSkuId();
                            if (!TextUtils.isEmpty(skuId) && getActivity() != null) {
                                ProductDetailActivity.startDetail((BaseActivity) getActivity(), skuId, null);
                            }
                        }
                    });
                }
                // The end time is written only when at least one show text exists. With none, the
                // time view keeps its previous text.
                promotionTime.setText(promotionType.getEndTime() + "结束");
            }
        } else {
            promotionLayout.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh is static, so a flag set from anywhere makes the next resumed instance
        // reload page 1. That instance then clears the flag for all instances.
        if (needRefresh) {
            reloadFirstPage();
            needRefresh = false;
        }
        // Promotion lists fetch the cart on every resume, so the bottom total follows cart changes
        // made on other screens.
        if (this.fromType == 3) {
            refreshPromotionPrice();
        }
    }

    public void refreshPromotionPrice() {
        if (promotionTotalPrice != null && promotionTipsBottom != null && !TextUtils.isEmpty(promotionId)) {
            // The total and tips views and the promotion id go to CartTotalUpdater. This subclass
            // only leaves the onCartLoaded hook empty.
            CartApi.getCart((BaseActivity) getActivity(), new CartTotalUpdater(promotionTotalPrice, promotionTipsBottom, promotionId, null) {
                @Override
                public void onCartLoaded(HttpResult t) {

                }
            }, CartParams.getStoreId(), 1);
        }
    }

    private void readArguments() {
        // Clears the static refresh flag as each view is created, so a reload requested before
        // creation is dropped.
        needRefresh = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When a bundle is present, its values replace anything the constructors set. A
            // missing from_type key resets fromType to 0, and a missing cid becomes 0.
            keyword = arguments.getString("keyword", "");
            fromType = arguments.getInt("from_type", 0);
            promotionId = arguments.getString("promotionId");
            couponId = arguments.getString("couponId");
            cid = arguments.getLong("cid");
            sortType = arguments.getString("sortType");
            SkusBean skusBean = (SkusBean) arguments.getSerializable("skusBean");
            if (skusBean != null) {
                this.skuList = skusBean.getSkuList();
                this.totalPage = skusBean.getTotalPage();
                msCode = skusBean.getMs();
            }
        }
        // The map is built once and reused by every later fetch. The reload, load-more and filter
        // paths overwrite only its "page" entry. HashMap accepts the null promotion or coupon ids
        // that arrive when those keys are absent.
        requestParams = new HashMap<>();
        requestParams.put("keyword", keyword);
        requestParams.put("page", currentPage);
        requestParams.put("pagesize", "" + pageSize);
        requestParams.put("promotionId", promotionId);
        requestParams.put("couponId", couponId);
    }

    private void reloadFirstPage() {
        // Resets both the field and the map entry, because the category request reads currentPage
        // while the search requests read the map.
        currentPage = "1";
        requestParams.put("page", currentPage);
        loadGoods(requestParams);
    }

    private void loadGoods(Map<String, String> params) {
        // Each source type uses its own endpoint. Type 0 matches no branch and sends no request.
        if (fromType == 1) {
            CategoryApi.queryWareListByCid((BaseActivity) getActivity(), new SearchResponseListener(), cid, "" + pageSize, currentPage, sortType, msCode);
        } else if (fromType == 2 || fromType == 4) {
            if (filterMap != null && filterMap.size() > 0) {
                SearchApi.searchWithFilters((BaseActivity) getActivity(), new SearchResponseListener(), params, filterMap);
            } else {
                SearchApi.search((BaseActivity) getActivity(), new SearchResponseListener(), params);
            }
        } else if (fromType == 3) {
            // The promotion description reply comes back through the same listener and is handled
            // according to its method name.
            CartApi.getPromotionDesc((BaseActivity) getActivity(), new SearchResponseListener(), promotionId, 0);
            // Promotion lists also run a search with the same parameters, so two replies arrive
            // through separate listeners: one with the banner and one with the items.
            if (filterMap != null && filterMap.size() > 0) {
                SearchApi.searchWithFilters((BaseActivity) getActivity(), new SearchResponseListener(), params, filterMap);
            } else {
                SearchApi.search((BaseActivity) getActivity(), new SearchResponseListener(), params);
            }
        }
    }

    private void showGoodsList() {
        listContainer.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.nodata).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        listContainer.setVisibility(View.GONE);
        rootView.findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        ImageView image_item = (ImageView) rootView.findViewById(R.id.image_item);
        TextView text = (TextView) rootView.findViewById(R.id.text);
        final TextView gotoMainView = (TextView) rootView.findViewById(R.id.gotomain);
        // The OutOfMemoryError catch guards the image load. Source types 0 and 4 match no branch
        // and keep whatever image and text the layout already has.
        try {
            if (fromType == 2) {
                image_item.setImageResource(R.drawable.search);
                text.setText("抱歉，没有相关的结果");
                gotoMainView.setVisibility(View.VISIBLE);
            } else if (fromType == 1) {
                image_item.setImageResource(R.drawable.search);
                gotoMainView.setVisibility(View.GONE);
                text.setText("商品还在飞奔中，换个选项试试~");
            } else if (fromType == 3) {
                gotoMainView.setVisibility(View.GONE);
                image_item.setImageResource(R.drawable.search);
                text.setText("抱歉，没有相关的结果");
            }
            gotoMainView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Closes the host and sets the app state to 0 through BaseActivity. What that
                    // state means is decided in BaseActivity.
                    host.finish();
                    BaseActivity.setAppState(0);
                }
            });
        } catch (OutOfMemoryError mem) {
            mem.printStackTrace();
            ;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clearing loading here lets the next scroll to the end call onLoadMore again.
     */
    private void renderGoods() {
        if (skuList != null && skuList.size() != 0) {
            listContainer.setVisibility(View.VISIBLE);
            showGoodsList();
            goodsAdapter.setGoods(skuList);
            goodsAdapter.notifyDataSetChanged();
            loading = false;
            if (host != null) {
                // The load-more switch waits 200 ms. For example, at page "3" with totalPage 3 it
                // turns loading off, and at page "2" it turns loading back on.
                host.postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        if (Integer.valueOf(currentPage) >= totalPage) {
                            goodsListView.setPullLoadEnable(false);
                        } else {
                            goodsListView.setPullLoadEnable(true);
                        }
                    }
                }, 200L);
            }
        } else {
            showEmptyView();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
        // The item comes from the adapter the view holds, at the clicked index.
        ProductDetailBean.WareInfoBean wareInfoBean = (ProductDetailBean.WareInfoBean) arg0.getAdapter().getItem(index);
        if (wareInfoBean != null) {
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("skuId", wareInfoBean.getSkuId() + "");
            intent.putExtra("wareInfoBean", wareInfoBean);
            String pageId = "201708241|32";
            if (fromType == 2) {
                AnalyticsTracker.trackEvent("201708241|20", keyword, wareInfoBean.getSkuId(), new HashMap<String, String>());
                HashMap<String, String> param = new HashMap<>();
                // The index part is taken from the list size, not from the clicked row. For
                // example, 23 loaded items with pageSize 10 on page "3" give "3|4".
                param.put("pageAndIndex", currentPage + "|" + (skuList.size() % pageSize + 1));
                AnalyticsTracker.trackEvent("201708241|53", keyword, wareInfoBean.getSkuId(), param);

                // Only search lists (type 2) pass the source type and keyword on to the detail
                // screen.
                bundle.putInt("from_type", fromType);
                bundle.putString("keyword", keyword);

            } else if (fromType == 1) {
                pageId = "201708241|33";
                HashMap<String, String> param = new HashMap<>();
                param.put("pageAndIndex", currentPage + "|" + (skuList.size() % pageSize + 1));
                AnalyticsTracker.trackEvent("201708241|74", keyword, wareInfoBean.getSkuId(), param);
            }
            // Every source type also logs one event under pageId. That id is the category value
            // for type 1 and the default for all other types.
            if (skuList != null) {
                HashMap<String, String> param = new HashMap<>();
                param.put("pageAndIndex", currentPage + "|" + (skuList.size() % pageSize + 1));
                AnalyticsTracker.trackEvent(pageId, keyword, wareInfoBean.getSkuId(), param);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 通过反射清空 Fragment 的 mChildFragmentManager
        try {
            // Clears the support Fragment's private child manager field by reflection after the
            // view is torn down. If the field cannot be found or set, the exception is rethrown as
            // a RuntimeException, which stops the teardown.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        reloadFirstPage();
    }

    private boolean loading = false;

    @Override
    public void onLoadMore() {
        try {
            if (!TextUtils.isEmpty(currentPage) && !loading) {
                currentPage = "" + (Integer.valueOf(currentPage) + 1);

                if (Integer.valueOf(currentPage) > totalPage) {
                    goodsListView.setPullLoadEnable(false);
                } else {
                    requestParams.put("page", currentPage);
                    // Set before the request so onError2 can tell a failed load-more from a
                    // first-page failure and roll the page back.
                    loading = true;
                    loadGoods(requestParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles every kind of reply by the method name that HttpResult carries in its message. The
     * search, category and promotion-description replies each fill the local buffer or the
     * promotion field, and the merge and redraw steps below are shared by all of them.
     */
    private class SearchResponseListener implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            try {
                JSONObject json = result.getJson();
                Logger.debug("msg", "SearchListener---json:" + json.toString());
                JSONObject data = null;
                if (!json.isNull("data")) {
                    data = json.getJSONObject("data");
                }
                // A missing code stays -1, and a missing data object stays null. Either one leads
                // to the empty view in the final else.
                int code = -1;
                if (!json.isNull("code")) {
                    code = json.getInt("code");
                }
                List<ProductDetailBean.WareInfoBean> buffer = new ArrayList<>();
                boolean success = false;
                String method = result.getMessage();
                DnsRecord object = null;
                if (code == 0 && data != null) {
                    if ("7fresh.search.search".equals(method)) {
                        // A search reply whose success flag is false or missing leaves the buffer
                        // empty. If items are already loaded on page "1", they are then cleared
                        // and renderGoods shows the empty view.
                        if (!data.isNull("success")) {
                            success = data.getBoolean("success");
                        }
                        if (success) {
                            JSONObject wareInfoObj = null;
                            Gson gs = new Gson();
                            if (!data.isNull("searchInfo")) {
                                wareInfoObj = data.getJSONObject("searchInfo");
                            }
                            if (wareInfoObj != null) {
                                searchInfo = gs.fromJson(wareInfoObj.toString(), new TypeToken<SearchInfoBean>() {
                                }.getType());
                                buffer = searchInfo.getWareInfos();
                                // Only search replies update totalPage and send the filter options
                                // to the listener.
                                totalPage = searchInfo.getTotalPage();
                                if (filterListener != null) {
                                    filterListener.onFilterQueries(searchInfo.getFilterQuery());
                                }
                            }
                        }
                    } else if ("7fresh.category.queryWareListByCid".equals(method)) {
                        object = new DnsRecord(json);
                        if (object == null) {
                            return;
                        }
                        JSONObject wareInfoObj = null;
                        if (!object.isNull("data")) {
                            // The object itself, not getObject's copy, so that the put below
                            // reaches object.
                            wareInfoObj = object.optJSONObject("data");
                        }
                        if (wareInfoObj != null) {
                            // Puts a copy of the data object into data itself under the key
                            // wareInfoList, before Gson maps the whole reply onto SubCats.
                            wareInfoObj.put("wareInfoList", new JSONObject(wareInfoObj.toString()));
                        }
                        Gson gs = new Gson();
                        SubCats subCats = gs.fromJson(object.toString(), new TypeToken<SubCats>() {
                        }.getType());
                        if (subCats != null) {
                            SubCats.Data data1 = subCats.getData();
                            if (data1 != null) {
                                SkusBean skusBean = data1.getSkusBean();
                                if (skusBean != null) {
                                    // Stores the ms code from the newest category page. loadGoods
                                    // sends it with the next category request.
                                    msCode = skusBean.getMs();
                                    buffer = skusBean.getSkuList();
                                }
                            }
                        }
                    } else if ("7fresh.ware.pDesc".equals(method)) {
                        JSONObject wareInfoObj = null;
                        if (!data.isNull("promotionInfo")) {
                            wareInfoObj = data.getJSONObject("promotionInfo");
                        }
                        if (wareInfoObj != null) {
                            Gson gs = new Gson();
                            promotionInfo = gs.fromJson(wareInfoObj.toString(), new TypeToken<PromotionInfoBean>() {
                            }.getType());
                        }
                    }

                    // A promotion-description reply leaves the buffer as an empty list, which is
                    // not null, so the footer here still follows the current page against
                    // totalPage.
                    if (buffer != null && Integer.valueOf(currentPage) >= totalPage) {
                        if (goodsListView.getFooterView() != null) {
                            goodsListView.getFooterView().showDefaultNoMore(true);
                        }
                    } else {
                        if (goodsListView.getFooterView() != null) {
                            goodsListView.getFooterView().showDefaultNoMore(false);
                        }
                    }
                    // The banner is handed to uiHandler as code 7 rather than drawn here. This
                    // code path changes no list data.
                    if ("7fresh.ware.pDesc".equals(method)) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 7;
                        msg.sendToTarget();
                    } else if ((buffer == null || buffer.size() == 0) && (skuList == null || skuList.size() == 0)) {
                        Message msg = uiHandler.obtainMessage();
                        msg.what = 2;
                        msg.sendToTarget();

                    } else {
                        if (skuList == null) {
                            skuList = new ArrayList<>();
                        } else if ("1".equals(currentPage)) {
                            skuList.clear();
                        }
                        if (buffer != null) {
                            skuList.addAll(buffer);
                        }
                        stopRefreshAndLoad();
                        if (isAdded()) {
                            renderGoods();
                        }
                    }
                } else {
                    Message msg = uiHandler.obtainMessage();
                    msg.what = 2;
                    msg.sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError2(HttpError error) {
            // Rolls back a failed load-more so the same page is asked for again next time. For
            // example, "3" becomes "2". Afterward the empty view is shown even if earlier pages
            // are loaded.
            if (loading && Integer.valueOf(currentPage) > 1) {
                currentPage = "" + (Integer.valueOf(currentPage) - 1);
            }
            stopRefreshAndLoad();
            Message msg = uiHandler.obtainMessage();
            msg.what = 2;
            msg.sendToTarget();
        }
    }

    /**
     * Restarts at page 1 and keeps the filter map for later paging. It always calls the filtered
     * search endpoint, whatever the source type is.
     */
    public void applyFilter(Map<String, JSONArray> filterMap) {
        currentPage = "1";
        requestParams.put("page", currentPage);
        this.filterMap = filterMap;
        SearchApi.searchWithFilters((BaseActivity) getActivity(), new SearchResponseListener(), requestParams, filterMap);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void stopRefreshAndLoad() {
        // Clears loading and stops the list's refresh and load-more indicators. Every reply and
        // error path calls this before changing the list.
        loading = false;
        goodsListView.stopRefresh();
        goodsListView.stopLoadMore();
    }

    /**
     * Called with the filter options of each successful search reply, so the host can build its
     * filter choices from the current result.
     */
    public interface FilterListener {
        void onFilterQueries(List<SearchFilterQuery> filterQueries);
    }

    public void setFilterListener(FilterListener l) {
        filterListener = l;
    }

    /**
     * With no Looper argument, this handler runs on the thread that built the fragment. Code 1
     * renders the list, 2 shows the empty view, 3 only stops loading, 4 redraws the adapter or
     * shows the empty view, and 7 draws the promotion banner. Codes 1 and 2 skip drawing once the
     * fragment is detached.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    stopRefreshAndLoad();
                    if (isAdded())
                        renderGoods();
                    break;
                case 2:
                    stopRefreshAndLoad();
                    if (isAdded())
                        showEmptyView();
                    break;
                case 3:
                    stopRefreshAndLoad();
                    break;
                case 4:
                    if (skuList == null || skuList.size() == 0) {
                        showEmptyView();
                    } else {
                        goodsAdapter.setGoods(skuList);
                        goodsAdapter.notifyDataSetChanged();
                    }

                    break;
                case 7:
                    showPromotion();
                    break;

            }
        }
    };

    /**
     * Static, so all instances share one flag. It is cleared when a view is created and after the
     * reload it triggers in onResume.
     */
    public static boolean needRefresh = false;
}
