/*
 * Shows one order status's orders as a paged list that grows as the user scrolls. loadOrders sends
 * status, page and pageSize with the tag 1020. onResponse2 parses a matching reply into an
 * OrderListBean and posts it to handler. handleMessage then advances page, merges the rows into
 * orderList, creates or updates the adapter, and sets the load-more footer and the empty view.
 * page always holds the next page number to request: onRefresh and refreshOnPageSelected move it
 * back, and each success moves it forward. The loading flag keeps onLoadMore from sending
 * overlapping requests.
 */
package com.taldelor.sevenfresh.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.Logger;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.OrderListAdapter;
import com.taldelor.sevenfresh.activity.OrderDetailActivity;
import com.taldelor.sevenfresh.api.OrderListResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.OrderListBean;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单列表的child
 */

public class OrderListFragment extends LazyLoadFragment implements HttpGroup.ResultCallback, XListView.XListViewListener {

    private XListView listView;
    /**
     * Created on the first successful response, not in initViews, so until then listView has no
     * adapter and no item click listener.
     */
    private OrderListAdapter adapter;
    private RelativeLayout noOrderView;
    /**
     * Cleared by the first loadOrders call. After that, refreshOnPageSelected steps page back one instead of
     * restarting at 1.
     */
    private boolean isRefresh = true;//尚未请求过订单时为true
    /**
     * Each successful list response is handled here. page is advanced first, so page - 1 is the
     * page just received, and that number drives both the full clear and the replacement index
     * below.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1020://请求服务器成功，显示数据
                    loading = false;
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    page += 1;
                    // A reply for page 1 makes page 2 here, so a fresh first page or an onRefresh
                    // reload replaces every row held before.
                    if (page == 2) {
                        orderList.clear();
                    }
                    OrderListBean orderListBean = (OrderListBean) msg.obj;
                    // A null bean or an empty page list still advances page and updates the footer
                    // and empty view, but adds no rows.
                    if (orderListBean != null) {
                        OrderListBean.PageInfoListBean pageInfoBean = orderListBean.getPageInfoList();
                        if (pageInfoBean != null) {
                            totalPage = pageInfoBean.getTotalPage();
                            if (pageInfoBean.getPageList() != null && pageInfoBean.getPageList().size() > 0) {
                                Log.d("before====", "==" + orderList.size());
                                // Rows from index (page - 2) * pageSize on are dropped, so a page
                                // fetched again replaces its old rows. Example: pages 1 and 2 are
                                // held (20 rows) and refreshOnPageSelected asks for page 2 again. page
                                // becomes 3 and the start index is 10, so rows 10 to 19 are
                                // removed before the new 10 are added.
                                if (orderList.size() > (page - 2) * pageSize) {
                                    removedOrders.clear();
                                    removedOrders.addAll(orderList.subList((page - 2) * pageSize, orderList.size()));
                                    orderList.removeAll(removedOrders);
                                }
                                orderList.addAll(pageInfoBean.getPageList());
                            }
                        }
                    }
                    if (adapter == null) {
                        // The adapter gets the same orderList instance that later responses
                        // change, and setOrders is passed that same list in the else branch.
                        adapter = new OrderListAdapter(activity, orderList);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (com.obsarix.bdcodehelper.utils.FastClickUtil.isFastClick()) {
                                    return;
                                }
                                // Position 0 is ignored and any other position is read at position
                                // - 1 in the adapter, so list positions run one ahead of adapter
                                // rows.
                                if (position < 1)
                                    return;
                                Intent intent = new Intent(activity,
                                        OrderDetailActivity.class);
                                intent.putExtra("orderId", ((OrderListBean.PageInfoListBean.PageListBean)adapter.getItem(position - 1)).getOrderId());
                                startActivity(intent);
                            }
                        });
                    } else {
                        adapter.setOrders(orderList);
                    }
                    //是否还有更多订单，是否显示正在加载。
                    if (!hasMorePages()) {
                        listView.setPullLoadEnable(false);
                        listView.setAutoLoadEnable(false);
                        listView.getFooterView().showDefaultNoMore(true);
                    } else {
                        listView.setPullLoadEnable(true);
                        listView.setAutoLoadEnable(true);
                        listView.getFooterView().showDefaultNoMore(false);
                    }
                    //订单列表是否有数据
                    boolean hasDate;
                    if (orderList.size() > 0) {
                        hasDate = true;
                    } else {
                        hasDate = false;
                        // With no rows the no-more footer is hidden, leaving only noOrderView
                        // visible.
                        listView.getFooterView().showDefaultNoMore(false);
                    }
                    updateEmptyView(hasDate);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Next page number loadOrders will send, starting at 1; after each success it is one past the
     * page just shown.
     */
    private int page = 1;
    /**
     * Stays 0 until a response with page info sets it.
     */
    private int totalPage = 0;
    private int pageSize = 10;
    private int orderStatus;
    /**
     * Set only by onLoadMore. It is cleared by a success in handler, by a reply with any other
     * code, or by onError2.
     */
    private boolean loading = false;
    private List<OrderListBean.PageInfoListBean.PageListBean> orderList = new ArrayList<OrderListBean.PageInfoListBean.PageListBean>();
    /**
     * Scratch list that handler refills each time with the rows it is about to drop.
     */
    private List<OrderListBean.PageInfoListBean.PageListBean> removedOrders = new ArrayList<>();
    /**
     * Null when the no-argument constructor is used, and then loadOrders sends nothing.
     */
    private BaseActivity activity;

    public OrderListFragment() {
        super();
    }

    /**
     * @param activity 父活动、消息处理器
     */
    @SuppressLint("ValidFragment")
    public OrderListFragment(BaseActivity activity, int orderStatus) {
        super();
        this.activity = activity;
        this.orderStatus = orderStatus;
    }

    @Override
    public void onResume() {
        Logger.log("OrderViewpagerFragment", "OrderViewpagerFragment" + orderStatus);
        super.onResume();
    }

    /**
     * The request goes out with the tag 1020 and its result comes back through onResponse2 or
     * onError2. isRefresh is cleared even when activity is null and no request is sent.
     */
    public void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", orderStatus + "");
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        if (activity != null) {
            RequestSender.sendRequest(activity, this, 1,
                    "7fresh.orderInfo.list", params, true, 1020);

        }
        isRefresh = false;
    }

    public void updateEmptyView(boolean hasDate) {
        if (!hasDate) {
            noOrderView.setVisibility(View.VISIBLE);
        } else {
            noOrderView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void stopLoad() {
    }

    @Override
    public void refreshOnPageSelected() {
        // The first selection loads page 1. Later selections step page back so the last loaded
        // page is fetched again; page stays at 1 or above.
        if (isRefresh) {
            page = 1;
        } else {
            if (page > 1) {
                page -= 1;
            }
        }
        loadOrders();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.lv_order);
        noOrderView = (RelativeLayout) view.findViewById(R.id.rl_no_order_default);
        // Pull-to-refresh is off, so new rows arrive only through onLoadMore, manually or
        // automatically at the list end.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
    }


    @Override
    public void onResponse2(HttpResult result) {
        // Only a reply whose message parses to 1020, the tag loadOrders passes to sendRequest,
        // updates the list.
        switch (ResponseCodeUtil.parseInt(result.getMessage())) {
            case 1020://请求服务器成功，显示数据
                OrderListResponse response = new OrderListResponse(activity);
                response.parse(result.getBody());
                OrderListBean responseData = response.getData();
                Message msg = Message.obtain();
                msg.what = 1020;
                msg.obj = responseData;
                // The view work is left to handler, which reads the bean from msg.obj.
                handler.sendMessage(msg);
                break;
            default:
                // No message is posted, so page, the rows and the footer stay as they were.
                loading = false;
                break;
        }
    }

    @Override
    public void onError2(HttpError error) {
        if (page > -1) {
        }
        {
            // page is left unchanged, so the next onLoadMore asks for the same page again.
            loading = false;
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes handler see page 2 after the reply and clear every older row.
        page = 1;
        loadOrders();
    }

    private boolean hasMorePages() {
        // page - 1 is the last page received. Example: with totalPage 3, after page 3 arrives page
        // is 4 and 3 < 3 is false. Before any reply, page 1 and totalPage 0 also give false.
        return page - 1 < totalPage;
    }

    @Override
    public void onLoadMore() {
        // loading is cleared when the request finishes, so no second request is sent while one
        // is pending.
        if (hasMorePages() && !loading) {
            loading = true;
            loadOrders();
        } else {
            // Reached when no pages remain or a request is pending, and either way load-more stays
            // off until a later response turns it back on.
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
            listView.getFooterView().showDefaultNoMore(true);
        }
    }
}
