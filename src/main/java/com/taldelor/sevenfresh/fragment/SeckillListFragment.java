/*
 * Shows one flash-sale session's product list with a countdown to its start or end, and pages more
 * products in from the server as the user scrolls. The host supplies the session, any first page
 * of products and a handler through the constructor. The list field is shared by the adapter and
 * by SeckillListResponse, which clears or extends it and then redraws. onLoadMore, onRefresh and
 * setUserVisibleHint set the page counter and issue queries. The response callback then overwrites
 * that counter with the server's page and records the total page count.
 */
package com.taldelor.sevenfresh.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.GoodsListAdapter;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.SeckillListActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SeckillBean;
import com.taldelor.sevenfresh.bean.SeckillResultBean;
import com.taldelor.sevenfresh.h.index.SeckillApi;
import com.taldelor.sevenfresh.widget.CountdownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 秒杀商品列表
 */
public class SeckillListFragment extends Fragment implements XListView.XListViewListener {

    private View rootView;
    private XListView listView;
    private TextView toEndText;
    private CountdownView countdownView;
    private boolean started;
    private GoodsListAdapter adapter;
    private List<ProductDetailBean.WareInfoBean> wareList;
    private SeckillBean seckillBean;
    private android.support.v4.app.FragmentActivity requestContext;
    /**
     * Rows asked for per query; a reply shorter than this is taken as the last page.
     */
    private int pageSize = 10;
    /**
     * One-based page to ask for next; it moves ahead in onLoadMore, is reset by onRefresh and is
     * overwritten by each successful response.
     */
    private int page = 1;
    private int totalPage = 1;
    /**
     * Stays false until the first parsed response, so onLoadMore cannot stop paging on the initial
     * totalPage of 1.
     */
    private boolean totalPageKnown;
    private Handler handler;
    private View noDataView;

    public SeckillListFragment() {
    }

    @SuppressLint("ValidFragment")
    public SeckillListFragment(SeckillBean seckillBean, List<ProductDetailBean.WareInfoBean> wareInfoBeanList,
                               android.support.v4.app.FragmentActivity requestContext, Handler handler) {
        // A null list becomes an empty one, so the adapter and the response callback always have a
        // list to clear and extend.
        this.wareList = wareInfoBeanList != null ? wareInfoBeanList : new ArrayList<ProductDetailBean.WareInfoBean>();
        this.seckillBean = seckillBean;
        this.requestContext = requestContext;
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_seckill_list, null);
        toEndText = (TextView) rootView.findViewById(R.id.toend);
        noDataView = rootView.findViewById(R.id.nodata);
        countdownView = (CountdownView) rootView.findViewById(R.id.lefttime);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                //倒计时结束，通知宿主
                Message message = new Message();
                // Tells the host the countdown has run out; the host decides what message 12 leads
                // to.
                message.what = 12;
                handler.sendMessage(message);
            }
        });
        listView = (XListView) rootView.findViewById(R.id.list_goods);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is read through the parent's adapter, so the position the list reports
                // is resolved against the adapter it actually shows; rows with no item give null
                // and open nothing.
                ProductDetailBean.WareInfoBean wareInfoBean = (ProductDetailBean.WareInfoBean) parent.getAdapter().getItem(position);
                if (wareInfoBean != null) {
                    Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The SKU id travels as a string extra and the whole item as a separate extra,
                    // so the detail screen receives both.
                    bundle.putString("skuId", wareInfoBean.getSkuId() + "");
                    intent.putExtra("wareInfoBean", wareInfoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        if (seckillBean != null) {
            // Whether the session has started chooses both the countdown label and the flag handed
            // to the adapter.
            started = seckillBean.isStarted();
            // Remaining ms = target time − local clock + timeDiff, where timeDiff is the local clock
            // minus the server time at load (loadTimeMillis - serverTime). For example, target
            // 1,000,000, now 990,000 and timeDiff 2,000 give 12,000 ms, about 12 s.
            countdownView.start(seckillBean.getRestseckillTime() - System.currentTimeMillis() + (SeckillListActivity.loadTimeMillis - SeckillListActivity.serverTime));
            if (started) {
                toEndText.setText("距结束");
            } else {
                toEndText.setText("距开始");
            }
        }

        // The adapter is built once and kept if the view is recreated, so it stays bound to the
        // same list the response callback fills.
        if (adapter == null) {
            adapter = new GoodsListAdapter(getActivity(), handler, wareList, 0, started);
        }

        adapter.setButtonStyle(R.drawable.rounded_buy, R.color.white, "立即抢购",
                R.drawable.rounded_buy_disable, R.color.second_kill_left_color, "购买");

        adapter.bindListView(listView);
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(XstoreApp.getInstance(), R.anim.list_item_fly);
        adapter.setItemAnimation(animationSet);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        // The literal 10 matches pageSize. A first page of 1 to 9 items is final, so the footer
        // shows its no-more text. An empty list takes neither branch, which leaves load-more
        // disabled.
        if (wareList != null && wareList.size() < 10 && wareList.size() > 0) {
            listView.getFooterView().showDefaultNoMore(true);
            listView.getFooterView().showDefaultNoMore(true);
            listView.getFooterView().setNoMoreTxt("没有更多内容了");
        } else if (wareList != null && wareList.size() >= pageSize) {
            // A full first page handed in may have more pages behind it.
            listView.setPullLoadEnable(true);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //显示到前台
            if (countdownView != null && seckillBean != null) {
                // The remaining time is computed again from the current clock, so the countdown is
                // correct after the page was off screen.
                countdownView.start(seckillBean.getRestseckillTime() - System.currentTimeMillis() + (SeckillListActivity.loadTimeMillis - SeckillListActivity.serverTime));
            }
            // The query runs only when nothing has been loaded yet. It uses the activity given to
            // the constructor, which is available even if the fragment is not yet attached.
            if ((wareList == null || wareList.size() < 1) && seckillBean != null) {
                SeckillApi.querySeckill((BaseActivity) requestContext,
                        new SeckillListResponse(), 1, seckillBean.getSeckillId(), page, pageSize);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the response clear the list, so the reply replaces it instead of extending
        // it.
        page = 1;
        loadSeckillList();
    }

    @Override
    public void onLoadMore() {

        try {
            // The page moves ahead before the check. For example, with totalPage 3 and page 3,
            // page becomes 4, which exceeds 3, so loading is switched off and no query is sent.
            page++;
            if (totalPageKnown && Integer.valueOf(page) > totalPage) {
                listView.setPullLoadEnable(false);
            } else {
                loadSeckillList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSeckillList() {
        // The host activity is cast to BaseActivity, and seckillBean must be set, because its id
        // selects the session.
        SeckillApi.querySeckill((BaseActivity) getActivity(),
                new SeckillListResponse(), 1, seckillBean.getSeckillId(), page, pageSize);
    }


    public class SeckillListResponse implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            JSONObject jsonSeckillBean = null;
            JSONObject resultObj = result.getJson();
            if (resultObj != null) {
                try {
                    JSONObject dataJSBean = resultObj.isNull("data") ? null : resultObj.getJSONObject("data");
                    // The reply is used only if data exists and success is true; otherwise the
                    // list and the footer stay as they were.
                    if (dataJSBean != null && (dataJSBean.isNull("success") ? false : dataJSBean.getBoolean("success"))) {
                        if (!dataJSBean.isNull("seckillResult")) {
                            jsonSeckillBean = dataJSBean.getJSONObject("seckillResult");
                        }
                        if (jsonSeckillBean != null) {
                            //遍历解析商品列表
                            SeckillResultBean wareInfoBeans = new Gson().fromJson(jsonSeckillBean.toString(), new TypeToken<SeckillResultBean>() {
                            }.getType());
                            // This local list shadows the field, which is why the field is reached
                            // through SeckillListFragment.this below.
                            List<ProductDetailBean.WareInfoBean> wareList = wareInfoBeans.getWareList();
                            totalPage = wareInfoBeans.getTotalPage();
                            totalPageKnown = true;
                            // The counter takes the page the server says it returned, so later
                            // load-more steps go on from the server's numbering.
                            page = wareInfoBeans.getPage();

                            if (page == 1) {
                                SeckillListFragment.this.wareList.clear();
                            }
                            if (wareList != null) {
                                SeckillListFragment.this.wareList.addAll(wareList);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            if (wareList != null && wareList.size() > 0) {
                                noDataView.setVisibility(View.GONE);
                                // A short page ends paging. For example, 7 items against a
                                // pageSize of 10 disables load-more and shows the end-of-list
                                // text.
                                if (wareList.size() < pageSize) {
                                    listView.setPullLoadEnable(false);
                                    listView.getFooterView().showDefaultNoMore(true);
                                    listView.getFooterView().showDefaultNoMore(true);
                                    listView.getFooterView().setNoMoreTxt("小主，好东西都看完啦");
                                } else {
                                    listView.setPullLoadEnable(true);
                                    listView.getFooterView().showDefaultNoMore(false);
                                    listView.getFooterView().showDefaultNoMore(false);
                                }
                            } else if (page == 1) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                listView.setPullLoadEnable(false);
                            }
                        }
                    }

                } catch (Exception e) {
                    // A malformed reply is only logged, leaving the shown list unchanged.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError2(HttpError error) {
            // onLoadMore advanced the page before asking; a failed page is asked for again.
            if (page > 1) {
                // The counter is stepped back but never below 1, so after page 3 fails the next
                // load-more asks for page 3 again.
                page--;
            }
        }

        @Override
        public void onComplete() {
        }
    }


}
