package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AddressSearchAdapter;
import com.taldelor.sevenfresh.adapter.SearchHistoryAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.MatchAddressInfoBean;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.request.address.AddressRequests;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.searchhistory.AddressHistoryStore;
import com.taldelor.sevenfresh.searchhistory.SearchHistory;
import com.taldelor.sevenfresh.util.KeyboardUtils;
import com.taldelor.sevenfresh.widget.EmptyStateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * des:配送地址历史查询
 **/

public class SearchAddressActivity extends SearchAddressActivity2 implements TextWatcher,AdapterView.OnItemClickListener,TextView.OnEditorActionListener{

    /**
     * Delivery-address search. It shows saved keyword history until text is typed, then paged POI
     * results, 20 per page, checked for delivery support.
     */
    private AddressSearchAdapter suggestAdapter;
    private AddressSearchAdapter initialAdapter;
    private SearchHistoryAdapter addressHistoryAdapter;
    private LocationBean location;
    private int pageNum=1;
    private String cityName;
    @Override
    protected void readIntent() {
        super.readIntent();
        ArrayList<SearchHistory> historyItems = AddressHistoryStore.getHistory();

        addressHistoryAdapter= new SearchHistoryAdapter(this, historyItems);
        historyList.setAdapter(addressHistoryAdapter);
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
        // null when the screen was opened through startForResult, which passes no city.
        cityName =getIntent().getStringExtra("city");
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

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

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit restarts paging at page 1 and issues a new POI search.
        historyVisible = false;
        pageNum=1;
        if (!isEmpty(s)) {
            final String key = s.toString();
            // The location is created once, with the city only if one was passed. Later edits and
            // load-more calls reuse it.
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
            suggestAdapter.clearData();
            clearSearchButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.iv_clean_search:
                searchInput.setText("");
                clearSearchButton.setVisibility(View.GONE);
                break;
            case R.id.tv_clean_search_history:
                addressHistoryAdapter.clearHistory();
                AddressHistoryStore.clearHistory();
                cleanHistoryButton.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
       boolean handled=false;
        // Only the IME search action saves history. The store gets the raw text and the adapter
        // the trimmed text.
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
            KeyboardUtils.hideKeyboard(this, searchInput);
            String key = searchInput.getText().toString();
            if (!TextUtils.isEmpty(key)) {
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
        // ListView positions count header rows. The header count is subtracted before indexing the
        // wrapped adapter.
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
                // An address outside delivery range stops here with a toast. Its keyword is not
                // saved.
                if(!selectedAddress.isSupportDelivery()){
                    HudToast.showToast("该地址不在配送范围内");
                    return ;
                }
                String key = ((AddressSearchAdapter) adapter).getKeyword();
                if (!TextUtils.isEmpty(key)) {
                    AddressHistoryStore.saveHistory(key);
                    addressHistoryAdapter.addHistory(key.trim());
                    cleanHistoryButton.setVisibility(View.VISIBLE);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("lat", String.valueOf(selectedAddress.getLocationBean().getLat()));
                params.put("lon", String.valueOf(selectedAddress.getLocationBean().getLon()));
                // With fromSource 1 the address is switched on the server by lat/lon. Otherwise
                // the POI is returned to the caller as the result.
                if (fromSource == 1) {
                    RequestSender.sendRequest(this,new SwitchAddressCallback(), 1, "7fresh.ware.changeAddress", params, true, 1016);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("POI", selectedAddress.getLocationBean());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (adapter instanceof SearchHistoryAdapter) {
            // Position 0 is skipped and position - 1 is used, so the first row is not a history
            // item. position must stay within getCount().
            if (position != 0 && position <= adapter.getCount()) {
                searchInput.setText(((SearchHistoryAdapter) adapter).getHistoryItem(position - 1).getWord());
                searchInput.setSelection(searchInput.getText().length());
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while a page is loading or when hasMore is false. If no search adapter is found,
        // the loading state is reset at once.
        if (hasMore && !isLoading) {
            isLoading = true;
            AddressSearchAdapter adapter = getSearchAdapter(resultList);
            if (adapter == null) {
                isLoading = false;
                resultList.stopLoadMore();
            } else {
                pageNum++;
                LocationHelper.getInstance().searchPoi(adapter.getKeyword(),pageNum,location,this);
            }
        }
    }
    @Override
    protected void updateEmptyState(boolean error) {
        // Ends any load-more in progress before the empty check.
        if (isLoading) {
            isLoading = false;
            resultList.stopLoadMore();
        }

        AddressSearchAdapter adapter = getSearchAdapter(resultList);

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
        searchInput.removeTextChangedListener(this);
    }

    public static void startForResult(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        // Request code 12289 is the only one that adds "from" = 1.
        if (requestCode == 12289) {
            intent.putExtra("from", 1);
        }
        activity.startActivityForResult(intent, requestCode);
    }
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
        if (locationBeans.size() > 0) {
            // Example: 45 matches give ceil(45 / 20.0) = 3 pages.
            int pageCount=(int)Math.ceil(count/20.0);
            String key = searchInput.getText().toString();
            // Cache key is keyword, page size, city and page, e.g. "mall:20:null:2" when no city
            // was passed.
            String cacheKey=key+":"+"20"+":"+cityName+":"+pageNum;
            HashMap<String,Object> obj=new HashMap<>();
            obj.put("currentKeyword",key);
            obj.put("pageCount",pageCount);
            obj.put("cityCode", cityName);
            obj.put("pageNum", pageNum);
            locationCache.put(cacheKey,(ArrayList)locationBeans);
            AddressRequests.locationDelivery(this,new SearchAddressCallback(), (ArrayList) locationBeans,cacheKey,obj,1);
        } else {
            // An empty page with count > 0 means earlier pages held results, so only the
            // end-of-list footer is shown. With count 0 the empty state appears.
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
        updateEmptyState(true);
    }

}
