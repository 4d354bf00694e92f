/*
 * Lets the user find a delivery address by typing. Each edit starts a map POI search, each page of
 * POIs is sent for a delivery check, and each checked page fills a paged list; empty text shows
 * the saved keyword history instead. onPoiResult stores a page in locationCache under a key built
 * from keyword, page size, city and page number, and SearchAddressCallback takes it back out by
 * that key when the check returns. pageNum, hasMore and isLoading drive load-more. Tapping a
 * deliverable row either returns its POI to the caller or, when the screen was opened with "from"
 * 1, first asks the server to switch to that address.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.loadmore.XListView;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AddressSearchAdapter;
import com.taldelor.sevenfresh.adapter.SearchHistoryAdapter;
import com.taldelor.sevenfresh.api.ChangeAddressResponse;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.bean.MatchAddressInfoBean;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.map.PoiSearchCallback;
import com.taldelor.sevenfresh.request.address.AddressRequests;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.searchhistory.AddressHistoryStore;
import com.taldelor.sevenfresh.searchhistory.SearchHistory;
import com.taldelor.sevenfresh.util.KeyboardUtils;
import com.taldelor.sevenfresh.widget.EmptyStateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * des:配送地址历史查询
 *
 * The delivery-address search screen: binds the search bar, history list and paged result
 * list, and handles the two answers the screen waits for. SearchAddressCallback gets the delivery
 * check of one POI page (tagged with the page's cache key) and shows the page; SwitchAddressCallback
 * gets the server's answer to switching to the picked address, saves it and returns it.
 **/

public class SearchAddressActivity extends BaseActivity
        implements PoiSearchCallback, XListView.XListViewListener, View.OnTouchListener, TextWatcher,AdapterView.OnItemClickListener,TextView.OnEditorActionListener{

    private EditText searchInput;
    private ListView historyList;
    private XListView resultList;
    private View emptyView;
    private View cleanHistoryButton;
    private View clearSearchButton;
    private View cancelButton;
    private View backButton;
    private View spaceView;

    private boolean historyVisible = true;
    /**
     * The row last tapped; SwitchAddressCallback reads it when the server answers.
     */
    private MatchAddressInfoBean.AddressInfosBean selectedAddress;
    /** The "from" extra: 1 switches the picked address on the server instead of returning it. */
    private int fromSource;
    /**
     * Set from the latest delivery check answer; onLoadMore does nothing while it is false.
     */
    private boolean hasMore;
    /**
     * Keeps onLoadMore from asking for another page until updateEmptyState clears it.
     */
    private boolean isLoading;
    /** POI pages waiting for their delivery check, by cache key (the request tag). */
    private HashMap<String, ArrayList<LocationBean>> locationCache = new HashMap<>();

    private AddressSearchAdapter suggestAdapter;
    private AddressSearchAdapter initialAdapter;
    private SearchHistoryAdapter addressHistoryAdapter;
    /**
     * Built on the first non-empty edit with only the city set, then reused by every later search.
     */
    private LocationBean location;
    /**
     * The page being fetched. Each edit resets it to 1, onLoadMore raises it, and onPoiResult
     * builds it into the cache key.
     */
    private int pageNum=1;
    /**
     * From the "city" extra; it sets the search area and is part of the cache key.
     */
    private String cityName;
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
        // Added as a non-selectable row; it holds the button that clears the history.
        historyList.addFooterView(footer, null, false);
        cleanHistoryButton = footer.findViewById(R.id.tv_clean_search_history);

        // readIntent needs cleanHistoryButton from the footer, and bindListeners needs every view,
        // so both run after the lookups.
        readIntent();
        bindListeners();
    }

    protected void readIntent() {
        fromSource = getIntent().getIntExtra("from", 0);
        ArrayList<SearchHistory> historyItems = AddressHistoryStore.getHistory();

        addressHistoryAdapter= new SearchHistoryAdapter(this, historyItems);
        historyList.setAdapter(addressHistoryAdapter);
        // The clear button shows only when stored history exists.
        if(historyItems !=null && historyItems.size()>0) {
            cleanHistoryButton.setVisibility(View.VISIBLE);
        }else{
            cleanHistoryButton.setVisibility(View.GONE);
        }

        // resultList is set to initialAdapter first, then to suggestAdapter below, so
        // suggestAdapter is the one the list ends up using.
        suggestAdapter = new AddressSearchAdapter(this, new ArrayList<>(), "");
        initialAdapter = new AddressSearchAdapter(this, new ArrayList<>(), "");
        resultList.setAdapter(initialAdapter);

        historyList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);

        suggestAdapter.clearData();
        resultList.setAdapter(suggestAdapter);
        cancelButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        spaceView.setVisibility(View.VISIBLE);
        // Read last; nothing earlier in readIntent uses it.
        cityName =getIntent().getStringExtra("city");
    }

    /**
     * Pull-to-refresh stays off. Load-more stays off until a delivery check reports further pages.
     */
    protected void bindListeners() {
        resultList.setPullRefreshEnable(false);
        resultList.setPullLoadEnable(false);
        resultList.setXListViewListener(this);
        backButton.setOnClickListener(this);

        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        historyList.setOnTouchListener(this);
        resultList.setOnItemClickListener(this);
        historyList.setOnItemClickListener(this);
        cleanHistoryButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit starts over at page 1. Text made only of spaces counts as empty (isEmpty trims
     * it) and returns to the history; any other text is searched as typed, spaces included.
     */
    @Override
    public void afterTextChanged(Editable s) {
        historyVisible = false;
        pageNum=1;
        if (!isEmpty(s)) {
            final String key = s.toString();
            // Created on the first search only; later searches reuse it with the same city.
            if(location==null){
                location=new LocationBean();
                if(!TextUtils.isEmpty(cityName))
                location.setCity(cityName);
            }
            LocationHelper.getInstance().searchPoi(key,pageNum,location,this);
            historyList.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            clearSearchButton.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            resultList.setEmptyView(null);
            emptyView.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
            // Emptying the adapter makes the next search start from a blank list.
            suggestAdapter.clearData();
            clearSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button is checked before the switch, which has no case for it.
        if (v.getId() == R.id.iv_search_back) {
            finish();
        }
        switch (v.getId()){
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.iv_clean_search:
                searchInput.setText("");
                clearSearchButton.setVisibility(View.GONE);
                break;
            case R.id.tv_clean_search_history:
                // Clears both the shown list and the stored history; the button stays hidden until
                // a keyword is saved again.
                addressHistoryAdapter.clearHistory();
                AddressHistoryStore.clearHistory();
                cleanHistoryButton.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
       boolean handled=false;
        // Only the search action is handled. The search itself already ran on text change, so this
        // only hides the keyboard and saves the keyword.
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
            KeyboardUtils.hideKeyboard(this, searchInput);
            String key = searchInput.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                // The store receives the text as typed; the adapter row receives it trimmed.
                AddressHistoryStore.saveHistory(key);
                addressHistoryAdapter.addHistory(key.trim());
                cleanHistoryButton.setVisibility(View.VISIBLE);
            }
            handled=true;
        }
        return handled;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Either list may come wrapped in a HeaderViewListAdapter, whose positions count header
        // rows, so those rows are subtracted; with one header row, position 3 maps to item 2.
        int headerCount = 0;
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter wrapperListAdapter = (HeaderViewListAdapter) adapter;
            headerCount = wrapperListAdapter.getHeadersCount();
            adapter = wrapperListAdapter.getWrappedAdapter();
        }

        if (adapter instanceof AddressSearchAdapter) {
            Object item = adapter.getItem(position - headerCount);
            if(item instanceof MatchAddressInfoBean.AddressInfosBean){
                selectedAddress=(MatchAddressInfoBean.AddressInfosBean)item;
                // A row without delivery support only shows a toast, and the screen stays open.
                if(!selectedAddress.isSupportDelivery()){
                    HudToast.showToast("该地址不在配送范围内");
                    return ;
                }
                // The keyword comes from the adapter's last setData, so it is the text this page
                // was searched with.
                String key = ((AddressSearchAdapter) adapter).getKeyword();
                if (!TextUtils.isEmpty(key)) {
                    AddressHistoryStore.saveHistory(key);
                    addressHistoryAdapter.addHistory(key.trim());
                    cleanHistoryButton.setVisibility(View.VISIBLE);
                }
                HashMap<String, String> params = new HashMap<>();
                // The server receives only the coordinates of the picked POI.
                params.put("lat", String.valueOf(selectedAddress.getLocationBean().getLat()));
                params.put("lon", String.valueOf(selectedAddress.getLocationBean().getLon()));
                if (fromSource == 1) {
                    // The answer goes to SwitchAddressCallback, which finishes the screen on
                    // success; the remaining arguments are passed as given.
                    RequestSender.sendRequest(this,new SwitchAddressCallback(), 1, "7fresh.ware.changeAddress", params, true, 1016);
                } else {
                    Intent intent = new Intent();
                    // Other callers get the POI back at once, with no server call.
                    intent.putExtra("POI", selectedAddress.getLocationBean());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (adapter instanceof SearchHistoryAdapter) {
            // Position 0 is the header title, so item n sits at position n+1, and the footer at
            // count+1 fails the bound check. With three items, position 2 puts the item at index 1
            // into the box, which fires a new search.
            if (position != 0 && position <= adapter.getCount()) {
                searchInput.setText(((SearchHistoryAdapter) adapter).getHistoryItem(position - 1).getWord());
                searchInput.setSelection(searchInput.getText().length());
            }
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMore && !isLoading) {
            isLoading = true;
            // getSearchAdapter unwraps header wrappers. null means the list holds no search
            // adapter, so the load-more spinner is stopped.
            AddressSearchAdapter adapter = getSearchAdapter(resultList);
            if (adapter == null) {
                isLoading = false;
                resultList.stopLoadMore();
            } else {
                // Raised before the request, so onPoiResult builds the next page's cache key.
                pageNum++;
                LocationHelper.getInstance().searchPoi(adapter.getKeyword(),pageNum,location,this);
            }
        }
    }
    /** Shows the empty or error state of the result list; error is true after a failed request. */
    protected void updateEmptyState(boolean error) {
        // Any answer, success or failure, ends a pending load-more.
        if (isLoading) {
            isLoading = false;
            resultList.stopLoadMore();
        }

        AddressSearchAdapter adapter = getSearchAdapter(resultList);

        // Only a known adapter decides the state. EmptyStateUtils receives 1 after an error and 2
        // when there are no results.
        if (adapter != null && adapter.getCount() <= 0) {
            EmptyStateUtils.showEmptyState(this,
                    emptyView, error ? 1 : 2);
            emptyView.setVisibility(View.VISIBLE);
        } else if (adapter != null && adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from watching the box.
        searchInput.removeTextChangedListener(this);
    }

    /**
     * Only request code 12289 sets "from" to 1, so only that caller gets the server-side switch.
     */
    public static void startForResult(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        if (requestCode == 12289) {
            intent.putExtra("from", 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Same as startForResult, plus the city used for the search and the cache key.
     */
    public static void startForResultWithCity(BaseActivity activity, int requestCode,String cityName) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        if (requestCode == 12289) {
            intent.putExtra("from", 1);
        }
        intent.putExtra("city", cityName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPoiResult(int count, List<LocationBean> locationBeans) {
        // pageCount assumes 20 results per page and rounds up: count 45 gives ceil(2.25) = 3. The
        // key joins keyword, page size, city and page, for example "park:20:null:1" when no city
        // was given. The keyword is read from the box now, not taken from the search that produced
        // this page.
        if (locationBeans.size() > 0) {
            int pageCount=(int)Math.ceil(count/20.0);
            String key = searchInput.getText().toString();
            String cacheKey=key+":"+"20"+":"+cityName+":"+pageNum;
            HashMap<String,Object> obj=new HashMap<>();
            obj.put("currentKeyword",key);
            obj.put("pageCount",pageCount);
            obj.put("cityCode", cityName);
            obj.put("pageNum", pageNum);
            locationCache.put(cacheKey,(ArrayList)locationBeans);
            AddressRequests.locationDelivery(this,new SearchAddressCallback(), (ArrayList) locationBeans,cacheKey,obj,1);
        } else {
            // An empty page with count above 0 means the pages have run out: the footer shows
            // no-more and the list is kept. With count 0, the list is cleared and the empty state
            // shown.
            if(count>0){
                resultList.getFooterView().showDefaultNoMore(true);
            }else{
                resultList.getFooterView().showDefaultNoMore(false);
                suggestAdapter.clearData();
                updateEmptyState(false);
            }

        }
    }
    @Override
    public void onPoiError(int errorCode, String msg) {
        // Any POI failure shows the error state, whatever page was being fetched.
        updateEmptyState(true);
    }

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
        // Keyed by the int addressId; if an id repeats, the last entry wins.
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
            // If the body fails to parse partway, entries read before the failure are kept, and
            // every other POI counts as not deliverable.
            e.printStackTrace();
        }
        List<MatchAddressInfoBean.AddressInfosBean> page = new ArrayList<>();
        for (LocationBean poi : pois) {
            MatchAddressInfoBean.AddressInfosBean item = new MatchAddressInfoBean.AddressInfosBean();
            item.setLocationBean(poi);
            // Looks up the String hashCode of the POI id, which is how the answer names each POI;
            // a null id or a missing entry gives false.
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
            // The request tag comes back as the message. Removing the page also frees it from the
            // cache when it is dropped below.
            String cacheKey = result.getMessage();
            ArrayList<LocationBean> pois = locationCache.remove(cacheKey);
            HashMap<String, Object> ext = result.getParams();
            String keyword = ext == null ? null : (String) ext.get("currentKeyword");
            // Dropped when the page was already taken, the params lack a keyword, or the user has
            // typed something else since the request.
            if (pois == null || keyword == null || !keyword.equals(searchInput.getText().toString())) {
                return;
            }
            // This local pageNum hides the field and names the page this answer belongs to; a
            // missing value defaults to 1, as does a missing pageCount.
            int pageNum = ext.get("pageNum") instanceof Integer ? (Integer) ext.get("pageNum") : 1;
            int pageCount = ext.get("pageCount") instanceof Integer ? (Integer) ext.get("pageCount") : 1;

            List<MatchAddressInfoBean.AddressInfosBean> page = matchDelivery(result.getBody(), pois);

            AddressSearchAdapter adapter = getSearchAdapter(resultList);
            if (adapter != null) {
                // Page 1 replaces the list; later pages are appended.
                if (pageNum <= 1) {
                    adapter.setData(page, keyword, false, pageNum, pageCount);
                } else {
                    adapter.appendAddresses(page, pageNum);
                }
            }
            // Page 2 of 3 leaves load-more on; page 3 of 3 turns it off and shows no-more.
            hasMore = pageNum < pageCount;
            resultList.setPullLoadEnable(hasMore);
            resultList.getFooterView().showDefaultNoMore(!hasMore);
            updateEmptyState(false);
        }

        @Override
        public void onError2(HttpError error) {
            // A failed delivery check shows the error state without touching hasMore.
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
            ChangeAddressResponse response = new ChangeAddressResponse(SearchAddressActivity.this);
            response.parse(result.getBody());
            ChangeAddressBean bean = response.getData();
            // The switch fails when there is no data or ware info, the store is marked invalid,
            // the store id is 0 or below, or no row was picked.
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
            // Saved as the current address under the store id from the answer, passed as a string.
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
