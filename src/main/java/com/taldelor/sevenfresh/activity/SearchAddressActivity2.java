package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AddressSearchAdapter;
import com.taldelor.sevenfresh.api.ChangeAddressResponse;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.bean.MatchAddressInfoBean;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.map.PoiSearchCallback;
import com.taldelor.sevenfresh.util.KeyboardUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the delivery-address search screen: binds the search bar, history list and paged result
 * list, and handles the two answers the screen waits for. SearchAddressCallback gets the delivery
 * check of one POI page (tagged with the page's cache key) and shows the page; SwitchAddressCallback
 * gets the server's answer to switching to the picked address, saves it and returns it.
 * Subclasses fill readIntent / bindListeners (calling super first) and updateEmptyState.
 */
public abstract class SearchAddressActivity2 extends BaseActivity
        implements PoiSearchCallback, XListView.XListViewListener, View.OnTouchListener {

    protected EditText searchInput;
    protected ListView historyList;
    protected XListView resultList;
    protected View emptyView;
    protected View cleanHistoryButton;
    protected View clearSearchButton;
    protected View cancelButton;
    protected View backButton;
    protected View spaceView;

    protected boolean historyVisible = true;
    protected MatchAddressInfoBean.AddressInfosBean selectedAddress;
    /** The "from" extra: 1 switches the picked address on the server instead of returning it. */
    protected int fromSource;
    protected boolean hasMore;
    protected boolean isLoading;
    /** POI pages waiting for their delivery check, by cache key (the request tag). */
    protected HashMap<String, ArrayList<LocationBean>> locationCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        searchInput = (EditText) findViewById(R.id.et_search_address);
        historyList = (ListView) findViewById(R.id.lv_search_history);
        resultList = (XListView) findViewById(R.id.lv_search_result);
        emptyView = findViewById(R.id.ll_search_empty);
        cancelButton = findViewById(R.id.tv_search_cancel);
        backButton = findViewById(R.id.iv_search_back);
        spaceView = findViewById(R.id.view_search_space);
        clearSearchButton = findViewById(R.id.iv_clean_search);

        // The history list's first row is its title; the clear button closes the list.
        historyList.addHeaderView(getLayoutInflater().inflate(R.layout.search_address_history_header, historyList, false), null, false);
        View footer = getLayoutInflater().inflate(R.layout.search_address_history_footer, historyList, false);
        historyList.addFooterView(footer, null, false);
        cleanHistoryButton = footer.findViewById(R.id.tv_clean_search_history);

        readIntent();
        bindListeners();
    }

    protected void readIntent() {
        fromSource = getIntent().getIntExtra("from", 0);
    }

    protected void bindListeners() {
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(false);
        resultList.setXListViewListener(this);
        backButton.setOnClickListener(this);
    }

    /** Shows the empty or error state of the result list; error is true after a failed request. */
    protected abstract void updateEmptyState(boolean error);

    protected boolean isEmpty(Editable s) {
        return s == null || s.toString().trim().length() == 0;
    }

    /** The AddressSearchAdapter behind the list, also when it is wrapped for header rows. */
    protected AddressSearchAdapter getSearchAdapter(ListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof AddressSearchAdapter ? (AddressSearchAdapter) adapter : null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_search_back) {
            finish();
        }
    }

    /** Touching the history list puts the keyboard away. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideKeyboard(this, searchInput);
        }
        return false;
    }

    /**
     * Pairs each POI with the delivery answer of 7fresh.areastore.locationDelivery, whose
     * data.addressInfos name a POI by the hash of its id; a POI without an answer is not deliverable.
     */
    public static List<MatchAddressInfoBean.AddressInfosBean> matchDelivery(String body, List<LocationBean> pois) {
        HashMap<Integer, Boolean> delivery = new HashMap<>();
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            JSONArray infos = data == null ? null : data.optJSONArray("addressInfos");
            for (int i = 0; infos != null && i < infos.length(); i++) {
                JSONObject info = infos.getJSONObject(i);
                delivery.put(info.optInt("addressId"), info.optBoolean("supportDelivery"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<MatchAddressInfoBean.AddressInfosBean> page = new ArrayList<>();
        for (LocationBean poi : pois) {
            MatchAddressInfoBean.AddressInfosBean item = new MatchAddressInfoBean.AddressInfosBean();
            item.setLocationBean(poi);
            Boolean supported = poi.getAddressId() == null ? null : delivery.get(poi.getAddressId().hashCode());
            item.setSupportDelivery(supported != null && supported);
            page.add(item);
        }
        return page;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Answer of 7fresh.areastore.locationDelivery for one POI page: the request tag is the page's
     * cache key, the ext params carry currentKeyword, pageCount and pageNum. Each addressInfos entry
     * names a POI by the hash of its id and says whether it can be delivered to. A page for a
     * keyword no longer in the search bar is dropped.
     */
    public class SearchAddressCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            String cacheKey = result.getMessage();
            ArrayList<LocationBean> pois = locationCache.remove(cacheKey);
            HashMap<String, Object> ext = result.getParams();
            String keyword = ext == null ? null : (String) ext.get("currentKeyword");
            if (pois == null || keyword == null || !keyword.equals(searchInput.getText().toString())) {
                return;
            }
            int pageNum = ext.get("pageNum") instanceof Integer ? (Integer) ext.get("pageNum") : 1;
            int pageCount = ext.get("pageCount") instanceof Integer ? (Integer) ext.get("pageCount") : 1;

            List<MatchAddressInfoBean.AddressInfosBean> page = matchDelivery(result.getBody(), pois);

            AddressSearchAdapter adapter = getSearchAdapter(resultList);
            if (adapter != null) {
                if (pageNum <= 1) {
                    adapter.setData(page, keyword, false, pageNum, pageCount);
                } else {
                    adapter.appendAddresses(page, pageNum);
                }
            }
            hasMore = pageNum < pageCount;
            resultList.setPullLoadEnable(hasMore);
            resultList.getFooterView().showDefaultNoMore(!hasMore);
            updateEmptyState(false);
        }

        @Override
        public void onError2(HttpError error) {
            updateEmptyState(true);
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Answer of 7fresh.ware.changeAddress for the picked address: on a valid store the address is
     * saved as the current one with that store and handed back as "POI"; otherwise a toast says the
     * switch failed.
     */
    public class SwitchAddressCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            ChangeAddressResponse response = new ChangeAddressResponse(SearchAddressActivity2.this);
            response.parse(result.getBody());
            ChangeAddressBean bean = response.getData();
            if (bean == null || bean.getWareInfo() == null || bean.getWareInfo().isIsInvalid()
                    || bean.getWareInfo().getStoreId() <= 0 || selectedAddress == null) {
                HudToast.showToast("地址切换失败");
                return;
            }
            LocationBean poi = selectedAddress.getLocationBean();
            AddressInfoBean address = new AddressInfoBean();
            address.setLat(String.valueOf(poi.getLat()));
            address.setLon(String.valueOf(poi.getLon()));
            address.setAddressExt(poi.getPoiName());
            address.setAddressSummary(poi.getAddress());
            address.setWhere(poi.getAddress());
            address.setStoreId(bean.getWareInfo().getStoreId());
            address.setSupportDelivery(true);
            LocationHelper.saveAddress(address, String.valueOf(bean.getWareInfo().getStoreId()));
            Intent intent = new Intent();
            intent.putExtra("POI", poi);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError2(HttpError error) {
            HudToast.showToast("地址切换失败");
        }

        @Override
        public void onComplete() {
        }
    }
}
