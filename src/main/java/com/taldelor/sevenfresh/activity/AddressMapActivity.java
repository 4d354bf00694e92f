/*
 * The location comes from the "location" extra, else from the helper's current location, else from
 * a one-off locate whose callback fills it in. loadNearby then runs a POI search named after that
 * location. Each result list is sent to a delivery check, and the answer, matched against those
 * results, fills the adapter. Every failure along the way ends in showEmpty. A place picked here,
 * or whatever the search screen returns, goes back to the caller with RESULT_OK and this screen
 * closes.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AddressMapAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.MatchAddressInfoBean;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationCallback;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.map.PoiSearchCallback;
import com.taldelor.sevenfresh.request.address.AddressRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks a delivery address near a location: the places around the given location (or the
 * current one, located first if unknown) are listed with whether they can be delivered to, and a
 * search bar opens the address search. The picked place goes back to the caller as "POI".
 */
public class AddressMapActivity extends BaseActivity implements PoiSearchCallback, AddressMapAdapter.OnAddressClickListener {
    /**
     * Request code of the address search screen; onActivityResult passes on only an OK result for
     * it.
     */
    private static final int REQUEST_SEARCH = 2;

    private AddressMapAdapter adapter;
    private TextView currentText;
    private View emptyView;
    private LocationBean location;
    private ArrayList<LocationBean> nearby;

    /**
     * Registered in onCreate only when no location is known. It unregisters itself on its first
     * answer, success or error, so a later location update cannot reload the list.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocated(LocationBean bean) {
            LocationHelper.getInstance().removeListener(this);
            if (bean != null) {
                location = bean;
                loadNearby();
            } else {
                // A success without a bean leaves the "locating" text in place and shows the empty
                // view.
                showEmpty();
            }
        }

        @Override
        public void onError(int errCode, String desc) {
            LocationHelper.getInstance().removeListener(this);
            currentText.setText(R.string.address_location_failure);
            showEmpty();
        }
    };

    public static void launch(BaseActivity activity, int requestCode, LocationBean location) {
        Intent intent = new Intent(activity, AddressMapActivity.class);
        intent.putExtra("location", location);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        setTitleRes(R.string.fresh_address_map_title);
        showLeftButton();
        currentText = (TextView) findViewById(R.id.tv_address_map_current);
        emptyView = findViewById(R.id.tv_address_map_empty);
        findViewById(R.id.tv_address_map_search).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_address_map);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressMapAdapter(this);
        adapter.setOnAddressClickListener(this);
        list.setAdapter(adapter);

        // The extra wins over the current location, so a caller can list places around any point
        // it chooses.
        location = (LocationBean) getIntent().getSerializableExtra("location");
        if (location == null) {
            location = LocationHelper.getCurrentLocation();
        }
        if (location != null) {
            loadNearby();
        } else {
            currentText.setText(R.string.address_locating);
            LocationHelper.getInstance().addListener(locationCallback);
            LocationHelper.getInstance().locateOnce();
        }
    }

    /** Searches the places around the location, named after the location itself. */
    private void loadNearby() {
        // The POI name is preferred. A location with neither a POI name nor an address cannot be
        // searched, so it shows the empty view.
        String name = !TextUtils.isEmpty(location.getPoiName()) ? location.getPoiName() : location.getAddress();
        currentText.setText(name);
        if (TextUtils.isEmpty(name)) {
            showEmpty();
            return;
        }
        // Requests page 1 of the search around the location; the results arrive in this activity's
        // onPoiResult or onPoiError.
        LocationHelper.getInstance().searchPoi(name, 1, location, this);
    }

    @Override
    public void onPoiResult(int totalCount, List<LocationBean> list) {
        if (list == null || list.isEmpty()) {
            showEmpty();
            return;
        }
        // Kept in a field so the delivery answer, which comes later, is matched against the same
        // list that was sent.
        nearby = new ArrayList<>(list);
        AddressRequests.locationDelivery(this, new HttpGroup.ResultCallback() {
            @Override
            public void onResponse2(HttpResult result) {
                // An empty match still reaches the adapter, and the empty view is shown over it.
                List<MatchAddressInfoBean.AddressInfosBean> items = SearchAddressActivity.matchDelivery(result.getBody(), nearby);
                adapter.setAddressList(items);
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError2(HttpError error) {
                showEmpty();
            }

            @Override
            public void onComplete() {
            }
        }, nearby, "nearby", new HashMap<String, Object>(), 1);
    }

    @Override
    public void onPoiError(int code, String message) {
        showEmpty();
    }

    private void showEmpty() {
        adapter.setAddressList(null);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View v, int position, MatchAddressInfoBean.AddressInfosBean obj) {
        if (obj == null) {
            return;
        }
        // A place outside the delivery area is refused with a toast, and the screen stays open.
        if (!obj.isSupportDelivery()) {
            HudToast.showToast("该地址不在配送范围内");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("POI", obj.getLocationBean());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_address_map_search) {
            // The search is limited to the location's city, or to no city while no location is
            // known yet.
            SearchAddressActivity.startForResultWithCity(this, REQUEST_SEARCH, location == null ? null : location.getCity());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK) {
            // The search screen's data intent is handed back unchanged, so the caller gets that
            // screen's result as if the place had been picked here.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener again here covers closing the screen while a locate is still
        // pending, so the callback cannot touch the views of a destroyed screen.
        LocationHelper.getInstance().removeListener(locationCallback);
        super.onDestroy();
    }
}
