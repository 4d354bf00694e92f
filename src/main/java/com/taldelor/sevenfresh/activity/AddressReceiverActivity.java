/*
 * Shows the user's delivery addresses and lets them choose, add or delete one, with behavior set
 * by the integer page type in the "type" extra. Type 1 adds a current-location header, type 2
 * splits addresses into deliverable and non-deliverable groups, and type 4 returns the tapped
 * address. List, delete and change-address requests go out through RequestSender, each tagged with
 * a message string such as "1015", "1019:<id>" or "1016_<row>". onResponse2 or an
 * AddressChangeCallback reads the tag and body, then posts a Message to messageHandler, where the
 * list, selection and navigation are updated. A successful change saves the address and its store
 * ID in LocationHelper and, depending on type and flags, finishes with a result.
 */
package com.taldelor.sevenfresh.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.obsarix.bdcodehelper.utils.LocationUtils;
import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.obsarix.bdcodehelper.utils.StringUtils;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AddressListAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.AddressInfoList;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.api.AddAddressResponse;
import com.taldelor.sevenfresh.api.AddressListResponse;
import com.taldelor.sevenfresh.api.ChangeAddressResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationCallback;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the HTTP callback for list and delete requests only; every change-address request uses
 * the inner AddressChangeCallback, so onResponse2 only has to handle codes 1015 and 1019.
 */
public class AddressReceiverActivity extends BaseActivity implements HttpGroup.ResultCallback {
    private RelativeLayout contentLayout;
    private ListView addressList;
    private AddressListAdapter addressAdapter;
    private RelativeLayout addNewAddressLayout;
    private TextView addNewAddressText;
    private TextView addNewAddressFromNoView;
    private RelativeLayout freshTipLayout;
    private RelativeLayout noAddressContainer;
    private TextView tipContentView;
    private ImageView closeTipView;
    /**
     * The adapter receives this list when it is constructed; later results reach the adapter
     * through setAddresses.
     */
    private List<AddressInfoBean> addressBeans = new ArrayList<>();
    /**
     * Page type from the "type" extra. 1 adds the location header and tip, 2 groups addresses by
     * delivery support, and 4 returns the tapped address. Types other than 1 and 2 get long-press
     * delete, and 0 is the default when the extra is missing.
     */
    private int addressType = 0;
    private TextView currentLocationNameView;
    private TextView relocationView;
    private RelativeLayout nearbyAddressLayout;
    private TextView nearbyAddressTitleView;
    private TextView addressNoDataView;
    private LinearLayout noAddressLayout;
    private LocationHelper locationManager;
    /**
     * hasAllPermissions must succeed for both entries before the screen locates or opens the map.
     */
    private String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Last fix known to this screen, taken from LocationHelper during setup and from each
     * onLocated callback, and passed to the map screen when it is opened.
     */
    private LocationBean currentLocation;

    /**
     * Sends no extras, so setupContent falls back to type 0 and a preselected ID of -1.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddressReceiverActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 开启收货地址页面
     *
     * @param context Context
     * @param type    页面类型
     */
    public static void startWithType(Activity context, int type) {
        // Carries only the page type; with no addressId extra, setupContent reads -1 for the
        // preselection.
        Intent intent = new Intent(context, AddressReceiverActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 开启收货地址页面
     *
     * @param context Context
     * @param type    页面类型
     */
    public static void startForResult(Activity context, int requestCode, int type, int addressId) {
        // setupContent reads the addressId extra into selectedAddressId as the first selection;
        // for types other than 4, onResume can replace it with the saved address.
        Intent intent = new Intent(context, AddressReceiverActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("addressId", addressId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_recevier);
        findViews();
        // The order matters. Views must be bound first, and setupContent creates the type-1 header
        // views that bindListeners then wires to onClick. Swapping the calls would attach
        // listeners to null views.
        setupContent();
        bindListeners();
        // These are the same two permissions as locationPermissions, passed to the base class as a
        // list.
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        setPermissions(permissionList);
    }

    /**
     * relocationView and nearbyAddressLayout exist only after setupContent has inflated the type-1
     * header, so their listeners are attached only for that type.
     */
    private void bindListeners() {
        addNewAddressLayout.setOnClickListener(this);
        closeTipView.setOnClickListener(this);
        addNewAddressFromNoView.setOnClickListener(this);
        if (addressType == 1) {
            relocationView.setOnClickListener(this);
            nearbyAddressLayout.setOnClickListener(this);
        }
    }

    /**
     * Switches to the loading state and requests the list under code 1015. While logged out
     * nothing is sent and the views stay as they were.
     */
    public void requestAddresses() {
        if (LoginHelper.isLoggedIn()) {
            showContent(true, false);

            HashMap<String, String> param = new HashMap<>();
            // Only type 2 sends group=true; the 1015 handler then splits that result by
            // isSupportDelivery.
            if(addressType == 2) {
                param.put("group", "true");
            }
            RequestSender.sendRequest(this, this, 1,
                    "7fresh.address.get", param, true, 1015);
        }
    }

    public void deleteAddress(String addressId) {
        HashMap<String, String> param = new HashMap<>();
        showContent(true, false);
        param.put("addressId", addressId);
        // The tag "1019:<id>" lets onResponse2 recover which address was deleted. For example, ID
        // 42 goes out as "1019:42" and is parsed back to 42 for the saved-address check in the
        // 1019 case.
        RequestSender.sendRequestWithStr(this, this, 1,
                "7fresh.address.delete", param, true, "1019:" + addressId);
    }

    /**
     * Binds only views in the activity layout; the type-1 header views are looked up later in
     * setupContent from the inflated header.
     */
    private void findViews() {
        contentLayout = findViewById(R.id.rl_content);
        addressList = findViewById(R.id.lv_address_receiver);
        addNewAddressLayout = findViewById(R.id.ll_add_new_address);
        addNewAddressText = findViewById(R.id.tv_add_new_address);
        addNewAddressFromNoView = findViewById(R.id.tv_add_new_address_from_no);
        freshTipLayout = findViewById(R.id.rl_fresh_tip);
        noAddressContainer = findViewById(R.id.rl_no_address);
        tipContentView = findViewById(R.id.tv_tip_content);
        closeTipView = findViewById(R.id.iv_close_tip);
    }

    /**
     * Reads the extras, sets the page ID, builds the adapter and its taps for the page type, and
     * adds the location header for type 1. For types 1 and 4, the later setOnItemClickListener
     * calls replace the null listener set inside the adapter block.
     */
    private void setupContent() {
        setTitle("收货地址");

        Intent intent = getIntent();
        if (intent != null) {
            addressType = intent.getIntExtra("type", 0);
            selectedAddressId = intent.getIntExtra("addressId", -1);
        }
        updateAddNewText();

        setupPageCode();

        // The adapter is built once. Type 2 is constructed while unsupportedStartIndex is still
        // -1, because no list has loaded yet; the 1015 case sets the real divider later.
        if (addressAdapter == null) {
            if(addressType == 2) {
                addressAdapter = new AddressListAdapter(this, addressBeans, false, unsupportedStartIndex, selectedAddressId);
                addressAdapter.setRequestCode(addressType);
                addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                        // The row at unsupportedStartIndex is the divider, and a tap on it does
                        // nothing. Example: 3 deliverable and 2 non-deliverable addresses give
                        // rows 0-2 deliverable, row 3 as divider and rows 4-5 non-deliverable.
                        // Taps on rows 0-2 switch at once, and taps on rows 4-5 first show the
                        // delivery-limit dialog.
                        if (i != unsupportedStartIndex) {
                            // With no divider the index is -1, and the >= 0 check keeps every row
                            // on the direct path.
                            if (i > unsupportedStartIndex && unsupportedStartIndex >= 0) {
                                LoadingDialogHelper.createBuilder(AddressReceiverActivity.this)
                                        .setCancelable(false)//不可取消
                                        .setTheme(R.style.alert) //主题
                                        .setTitle(getString(R.string.fresh_dialog_delivery_limit))//标题
                                        .setPositiveButton(R.string.fresh_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // i is final so the button handler looks up the same
                                                // row after the user confirms.
                                                AddressInfoBean addressBean = addressAdapter.getAddress(i);
                                                if (addressBean != null) {
                                                    HashMap<String, String> param = new HashMap<>();
                                                    param.put("addressId", "" + addressBean.getAddressId());
                                                    param.put("lat", addressBean.getLat());
                                                    param.put("lon", addressBean.getLon());
                                                    // Only this path builds the callback with backToCart
                                                    // true. A successful switch to a non-deliverable
                                                    // address therefore returns to the caller with
                                                    // backShopCart set.
                                                    RequestSender.sendRequestWithStr(AddressReceiverActivity.this, new AddressChangeCallback(true), 1,
                                                            "7fresh.ware.changeAddress", param, true, "1016_" + i);
                                                }
                                                dialog.dismiss();//取消弹出框
                                            }
                                        }, getResources().getColor(R.color.bg_blue_B_light_blue))
                                        .setNegativeButton(R.string.fresh_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss(); //取消弹出框
                                            }
                                        }).create().show();
                            } else {
                                // Deliverable rows switch at once. The "1016_<i>" tag carries the
                                // row, which AddressChangeCallback hands back so the handler can
                                // select it.
                                AddressInfoBean addressBean = addressAdapter.getAddress(i);
                                if (addressBean != null) {
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("addressId", "" + addressBean.getAddressId());
                                    param.put("lat", addressBean.getLat());
                                    param.put("lon", addressBean.getLon());
                                    RequestSender.sendRequestWithStr(AddressReceiverActivity.this, new AddressChangeCallback(false), 1,
                                            "7fresh.ware.changeAddress", param, true, "1016_" + i);
                                }
                            }
                        }
                    }
                });

            } else {
                if(addressType == 1) {
                    // Type 1 preselects the address saved in LocationHelper instead of the
                    // addressId extra.
                    AddressInfoBean addressInfo = LocationHelper.getSavedAddress();
                    // This local shadows the field of the same name, so the field keeps the value
                    // read from the intent.
                    int selectedAddressId = -1;
                    if (addressInfo != null) {
                        selectedAddressId = addressInfo.getAddressId();
                    }
                    addressAdapter = new AddressListAdapter(this, addressBeans, false, -1, selectedAddressId);
                } else if (addressType == 4) {
                    // Type 4 uses the intent's addressId as the selection and passes the type to
                    // the adapter as its request code.
                    addressAdapter = new AddressListAdapter(this, addressBeans, false, -1, selectedAddressId);
                    addressAdapter.setRequestCode(addressType);
                } else {
                    // Other types use the three-argument constructor and set the selection
                    // afterwards.
                    addressAdapter = new AddressListAdapter(this, addressBeans, true);
                    addressAdapter.setSelectedAddressId(selectedAddressId);
                }

                // Clears any row tap here. Types 1 and 4 install their own listener further down,
                // and other types have only long-press delete.
                addressList.setOnItemClickListener(null);
            }
        }
        // Type 1 adds a header holding the current location, a relocate button and a
        // nearby-address entry. It also registers locationListener, which onDestroy removes.
        if (addressType == 1) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.home_address_header, null);
            currentLocationNameView = headerView.findViewById(R.id.tv_current_location_name);
            relocationView = headerView.findViewById(R.id.tv_relocation);
            nearbyAddressLayout = headerView.findViewById(R.id.rl_nearby_address);
            nearbyAddressTitleView = headerView.findViewById(R.id.tv_nearby_address_title);
            addressNoDataView = headerView.findViewById(R.id.iv_address_nodata);
            noAddressLayout = headerView.findViewById(R.id.ll_address_nodata);
            // The header takes ListView position 0 and shifts each address row down by one, so the
            // type-1 item click subtracts one. It is added before setAdapter, which older Android
            // versions require.
            addressList.addHeaderView(headerView);
            tipContentView.setText(getString(R.string.address_tip));
            freshTipLayout.setVisibility(View.VISIBLE);

            locationManager = LocationHelper.getInstance();
            locationManager.addListener(locationListener);
            // The label shows the last fix's POI name when one exists. Otherwise it shows gray
            // "locating" or "failure" text, depending on whether LocationHelper is still locating.
            LocationBean current = LocationHelper.getCurrentLocation();
            if (current != null) {
                currentLocation = current;
                currentLocationNameView.setText(current.getPoiName());
                currentLocationNameView.setTextColor(getResources().getColor(R.color.bg_black));
            } else {
                if (locationManager.isLocating()) {
                    currentLocationNameView.setText(getString(R.string.address_locating));
                    currentLocationNameView.setTextColor(getResources().getColor(R.color.button_gray_disable));
                } else {
                    currentLocationNameView.setText(getString(R.string.address_location_failure));
                    currentLocationNameView.setTextColor(getResources().getColor(R.color.button_gray_disable));
                }
            }

            currentLocationNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String addressName = ((TextView) v).getText().toString();
                    LocationBean current = LocationHelper.getCurrentLocation();
                    // Switches to the current location only when a fix exists and the label shows
                    // a real place name rather than a placeholder. The plain 1016 tag has no '_',
                    // so AddressChangeCallback reports row -1 for this switch.
                    if (current != null && !TextUtils.isEmpty(addressName) && !addressName.equals(getString(R.string.address_locating))
                            && !addressName.equals(getString(R.string.address_location_failure))) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("lat", String.valueOf(current.getLat()));
                        param.put("lon", String.valueOf(current.getLon()));
                        RequestSender.sendRequest(AddressReceiverActivity.this, new AddressChangeCallback(false), 1,
                                "7fresh.ware.changeAddress", param, true, 1016);
                    }
                }
            });


            addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // 列表带有头部，位置需减一
                    i = i - 1;
                    // Example: tapping the first address below the header arrives as position 1
                    // and is looked up as adapter index 0, while a tap on the header itself gives
                    // -1.
                    AddressInfoBean addressBean = addressAdapter.getAddress(i);
                    if (addressBean != null) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("addressId", "" + addressBean.getAddressId());
                        param.put("lat", addressBean.getLat());
                        param.put("lon", addressBean.getLon());
                        RequestSender.sendRequestWithStr(AddressReceiverActivity.this, new AddressChangeCallback(false), 1,
                                "7fresh.ware.changeAddress", param, true, "1016_" + i);
                    }
                }
            });
        }

        if(addressType == 4) {
            addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Type 4 has no header and makes no server call: the tapped row's address is
                    // returned directly. When a row has no address, the result is RESULT_OK with a
                    // null intent.
                    Intent intent = null;
                    if (addressAdapter != null && addressAdapter.getAddress(i) != null) {
                        intent = new Intent();
                        intent.putExtra("addressInfo", addressAdapter.getAddress(i));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        addressList.setAdapter(addressAdapter);
    }

    /**
     * pageId belongs to the base class. Types 2 and 4 share one code, and type 1 and every other
     * type get the other.
     */
    private void setupPageCode() {
        // 按页面类型设置页面编号
        switch (addressType) {
            case 1:
                pageId = "0006";
                break;
            case 2:
            case 4:
                pageId = "0018";
                break;
            default:
                pageId = "0006";
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen re-syncs the selection with the saved address, except for type
        // 4, which keeps the caller's addressId; the list then reloads. setupContent always builds
        // the adapter in onCreate, so it exists here.
        if(addressType != 4) {
            AddressInfoBean addressInfo = LocationHelper.getSavedAddress();
            if (addressInfo != null) {
                selectedAddressId = addressInfo.getAddressId();
                addressAdapter.setSelectedAddressId(selectedAddressId);
            }
        }
        requestAddresses();
    }

    /**
     * Preselected address ID: set from the addressId extra (-1 when absent), then from the saved
     * address in each onResume for types other than 4.
     */
    private int selectedAddressId;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the system prompt. If both permissions are now granted, it starts locating
        // when location services are on, and otherwise shows the location-settings dialog. A
        // denial does nothing further.
        if (PermissionUtils.hasAllPermissions(this, locationPermissions)) {
            // 权限已经申请成功了
            if (LocationUtils.isLocationEnabled(this)) {
                startLocating();
            } else {
                LocationUtils.showLocationDialog(this);
            }
        }
    }

    /**
     * Index of the type-2 divider row, equal to the number of deliverable addresses; -1 when every
     * address is deliverable or the type is not 2.
     */
    private int unsupportedStartIndex = -1;
    /**
     * Set by the 1019 case when the deleted address was the saved one; the next 1015 result clears
     * it and picks a replacement.
     */
    private boolean needRelocate = false;
    /**
     * Created during activity construction on the main thread with its default Looper, so every
     * message posted here, including those from the HTTP callbacks, is handled where views can be
     * changed.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Chooses between the list and the empty view when showContent runs at the end of
            // cases 1015 and 1016.
            boolean hasAddresses = false;
            switch (msg.what) {
                case 1015:
                    final AddressInfoList infoList = (AddressInfoList) msg.obj;
                    // Any non-empty list counts as having addresses; a null or empty list goes to
                    // the else branch further down.
                    if (infoList != null && infoList.getAddressInfos() != null && infoList.getAddressInfos().size() > 0) {
                        hasAddresses = true;
                        if(addressType == 2) {
                            final List<AddressInfoBean> addressInfoBeans = new ArrayList<>();
                            List<AddressInfoBean> unSupportAddressBeans = new ArrayList<>();
                            if (infoList.getAddressInfos() != null) {
                                for (AddressInfoBean addressBean : infoList.getAddressInfos()) {
                                    if (addressBean.isSupportDelivery()) {
                                        // 分组
                                        addressInfoBeans.add(addressBean);
                                    } else {
                                        unSupportAddressBeans.add(addressBean);
                                    }
                                }
                                // Order: deliverable addresses, one blank AddressInfoBean as
                                // divider, then the rest, so the divider index equals the
                                // deliverable count. Example: 2 deliverable and 1 not give [d0,
                                // d1, divider, u0] with index 2.
                                if (unSupportAddressBeans.size() > 0) {
                                    //分组
                                    AddressInfoBean divideAddress = new AddressInfoBean();
                                    addressInfoBeans.add(divideAddress);
                                    unsupportedStartIndex = addressInfoBeans.size() - 1;
                                    addressInfoBeans.addAll(unSupportAddressBeans);
                                    addressAdapter.setDividerPosition(unsupportedStartIndex);
                                } else {
                                    unsupportedStartIndex = -1;
                                    addressAdapter.setDividerPosition(unsupportedStartIndex);
                                }
                                addressAdapter.setAddresses(addressInfoBeans);
                                // Long press indexes the grouped list built above, whose order
                                // matches the adapter, so positions need no shift; the divider row
                                // is skipped.
                                addressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        if (i != unsupportedStartIndex) {
                                            AddressInfoBean addressBean = addressInfoBeans.get(i);
                                            if (addressBean != null) {
                                                // Rows whose address ID is 0 are not offered for
                                                // deletion.
                                                if (addressBean.getAddressId() != 0) {
                                                    confirmDelete(addressBean);
                                                }
                                            }
                                        }
                                        return true;
                                    }
                                });
                            }
                        } else {

                            // Other types show the server list in its own order. Type 1 toggles
                            // the empty-state row inside its header instead of the page-level
                            // empty view; in this branch the list is non-empty, so that row ends
                            // up hidden.
                            addressAdapter.setAddresses(infoList.getAddressInfos());
                            if(addressType == 1) {
                                if (noAddressLayout != null) {
                                    if (infoList.getAddressInfos() == null || infoList.getAddressInfos().size() == 0) {
                                        noAddressLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        noAddressLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Long press indexes the response list directly, because these
                                // types have no header to shift positions.
                                addressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        AddressInfoBean addressBean = infoList.getAddressInfos().get(i);
                                        if (addressBean != null) {
                                            if (addressBean.getAddressId() != 0) {
                                                confirmDelete(addressBean);
                                            }
                                        }
                                        return true;
                                    }
                                });
                            }
                        }

                        // After the saved address is deleted, the first remaining address is
                        // switched to. backToSettle false keeps a type-2 screen open after the
                        // switch, although a successful switch still finishes type 1. Clearing the
                        // flag here also stops the location fallback below from running.
                        if (needRelocate) {
                            needRelocate = false;
                            AddressInfoBean addressBean = addressAdapter.getAddress(0);
                            if (addressBean != null) {
                                HashMap<String, String> param = new HashMap<>();
                                param.put("addressId", "" + addressBean.getAddressId());
                                param.put("lat", addressBean.getLat());
                                param.put("lon", addressBean.getLon());
                                RequestSender.sendRequestWithStr(AddressReceiverActivity.this, new AddressChangeCallback(false, false), 1,
                                        "7fresh.ware.changeAddress", param, true, "1016_0");
                            }
                        }
                    } else {
                        // A missing or empty list clears the adapter and shows the header's
                        // empty-state row when there is one.
                        addressAdapter.setAddresses(new ArrayList<AddressInfoBean>());
                        if (noAddressLayout != null) {
                            noAddressLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // needRelocate is still set here only when no addresses were left. Relocation
                    // starts, and if a fix is already known, the store switches to it with the
                    // plain 1016 tag.
                    if (needRelocate) {
                        needRelocate = false;
                        startLocating();
                        LocationBean current = LocationHelper.getCurrentLocation();
                        if (current != null) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("lat", String.valueOf(current.getLat()));
                            param.put("lon", String.valueOf(current.getLon()));
                            RequestSender.sendRequest(AddressReceiverActivity.this, new AddressChangeCallback(false, false), 1,
                                    "7fresh.ware.changeAddress", param, true, 1016);
                        }
                    }
                    // Type 1 always shows the list, so its location header stays visible even when
                    // there are no addresses.
                    if(addressType == 1) {
                        hasAddresses = true;
                    }
                    showContent(false, hasAddresses);
                    break;
                case 1016:
                    if (addressAdapter != null) {
                        ChangeAddressBean changeBean = (ChangeAddressBean) msg.obj;
                        // A change succeeds only when the ware info is not marked invalid and has
                        // a store ID above 0; otherwise the server's invalid tip is shown in the
                        // toast.
                        if (!changeBean.getWareInfo().isIsInvalid() && changeBean.getWareInfo().getStoreId() > 0) {
                            // The row from the request tag is selected first, so the selected
                            // address that saveAddress stores with the store ID is the row just
                            // chosen.
                            addressAdapter.setSelectedPosition(changeBean.getWareInfo().getPosition());
                            LocationHelper.saveAddress(addressAdapter.getSelectedAddress(), String.valueOf(changeBean.getWareInfo().getStoreId()));
                            // Outcomes in order: type 1 finishes with no result; backToCart
                            // returns backShopCart and the address; type 2 with backToSettle
                            // returns the address. Otherwise the screen stays open and its list is
                            // shown.
                            if (addressType == 1) {
                                finish();
                            } else if (changeBean.isBackToCart()) {
                                Intent intent = new Intent();
                                intent.putExtra("backShopCart", true);
                                intent.putExtra("addressInfo", addressAdapter.getSelectedAddress());
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            } else if (addressType == 2 && changeBean.isBackToSettle()) {
                                Intent intent = null;
                                if (addressAdapter != null && addressAdapter.getSelectedAddress() != null){
                                    intent = new Intent();
                                    intent.putExtra("addressInfo", addressAdapter.getSelectedAddress());
                                }
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            }
                        } else {
                            HudToast.showToast("地址切换失败：" + changeBean.getWareInfo().getInvalidTip());
                        }
                    } else {
                        // With no adapter, the change is reported as failed through message 20481.
                        messageHandler.obtainMessage(20481).sendToTarget();
                    }
                    // Type 1 leaves visibility unchanged here, and the two return branches above
                    // have already left the switch through break.
                    if(addressType != 1) {
                        hasAddresses = addressAdapter != null && addressAdapter.getCount() > 0;
                        showContent(false, hasAddresses);
                    }
                    break;
                case 20481:
                    HudToast.showToast("地址切换失败");
                    break;
                case 1019:
                    if (msg.obj != null) {
                        AddressInfoBean addressInfoBean = LocationHelper.getSavedAddress();
                        // msg.obj is the boxed ID parsed in onResponse2.
                        int deleteAddressId = (int) msg.obj;
                        if (deleteAddressId > 0 && addressInfoBean != null && deleteAddressId == addressInfoBean.getAddressId()) {
                            // The saved address is gone, so the reload in requestAddresses must pick a
                            // replacement. A delete whose ID failed to parse is -1, and it never
                            // triggers this.
                            needRelocate = true;
                        }
                    }
                    // Each delete is followed by a reload. The reload refreshes the list and, when
                    // needRelocate is set, lets case 1015 choose a replacement.
                    requestAddresses();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A failed list or delete request ends the loading state: type 1 shows the list with its
     * header, and other types show the empty view.
     */
    @Override
    public void onError2(HttpError error) {
        if (addressType == 1) {
            showContent(false, true);
        } else {
            showContent(false, false);
        }

    }

    @Override
    public void onComplete() {

    }


    /**
     * Dispatches list and delete responses by the tag in getMessage. "1019:42" gives feature 1019
     * and ID 42; "1015" gives 1015 and leaves the ID at -1. A null message is ignored. A tag that
     * has a colon but not exactly two parts, such as "1019:", is dropped, because String.split
     * discards the trailing empty part.
     */
    @Override
    public void onResponse2(HttpResult result) {
        int deleteAddressId = -1;
        int feature;
        String message = result.getMessage();
        if (message != null) {
            // 删除请求的消息格式为 "功能码:地址ID"
            if (message.contains(":")) {
                String[] pairs = message.split(":");
                if (pairs.length != 2) {
                    return;
                }
                feature = ResponseCodeUtil.parseInt(pairs[0]);
                deleteAddressId = ResponseCodeUtil.parseInt(pairs[1], -1);
            } else {
                feature = ResponseCodeUtil.parseInt(message);
            }
            Message msg;
            switch (feature) {
                case 1015:
                    // The parsed list, which may be null, goes to the handler, and the 1015 case
                    // treats null like an empty list.
                    AddressListResponse addressListResponse = new AddressListResponse(this);
                    addressListResponse.parse(result.getBody());
                    AddressInfoList infoList = addressListResponse.getData();
                    msg = Message.obtain();
                    msg.what = 1015;
                    msg.obj = infoList;
                    messageHandler.sendMessage(msg);
                    break;
                case 1019:
                    AddAddressResponse deleteAddressResponse = new AddAddressResponse(this);
                    deleteAddressResponse.parse(result.getBody());
                    msg = Message.obtain();
                    msg.what = 1019;
                    // The ID from the tag travels in msg.obj to the 1019 case.
                    msg.obj = deleteAddressId;
                    messageHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Three display states. showProgress true hides the list, the add button and the empty view
     * while loading. False with addresses shows the list and the add button and hides the empty
     * view. False without addresses shows the empty view and leaves the other two unchanged.
     */
    public void showContent(boolean showProgress, boolean hasAddress) {
        if (!showProgress) {
            if (hasAddress) {
                addressList.setVisibility(View.VISIBLE);
                addNewAddressLayout.setVisibility(View.VISIBLE);
                noAddressContainer.setVisibility(View.GONE);
            } else {
                noAddressContainer.setVisibility(View.VISIBLE);
            }
        } else {
            addressList.setVisibility(View.GONE);
            addNewAddressLayout.setVisibility(View.GONE);
            noAddressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Asks before deleting. Only the positive button sends the request, after it dismisses the
     * dialog.
     */
    private void confirmDelete(final AddressInfoBean addressBean) {
        LoadingDialogHelper.createBuilder(this)
                .setCancelable(false)//不可取消
                .setTheme(R.style.alert) //主题
                .setTitle(getString(R.string.txt_delete_address))//标题
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();//取消弹出框
                        deleteAddress("" + addressBean.getAddressId());
                    }
                })
                .setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); //取消弹出框
                    }
                }).create().show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12289 is the request code used to open the map screen. For type 1, a confirmed result
        // from the map is set as this screen's own result, and the screen finishes.
        if (requestCode == 12289) {
            if (resultCode == RESULT_OK && data != null && addressType == 1) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click that follows too quickly after the previous one is dropped before any action.
        if(FastClickUtil.isFastClick()) return;
        switch (v.getId()) {
            case R.id.ll_add_new_address:
            case R.id.tv_add_new_address_from_no:
                // Both add buttons open the new-address screen with the current page type; on
                // return, onResume reloads the list.
                NewAddressActivity.start(this, 0, null, addressType);
                break;
            case R.id.iv_close_tip:
                if (freshTipLayout != null && freshTipLayout.getVisibility() == View.VISIBLE) {
                    freshTipLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_relocation:
                // Relocate applies the same checks as onRequestPermissionsResult. Without
                // permission it asks for it, and the grant callback then starts locating.
                if (PermissionUtils.hasAllPermissions(this, locationPermissions)) {
                    // 权限已经申请成功了
                    if (LocationUtils.isLocationEnabled(this)) {
                        startLocating();
                    } else {
                        LocationUtils.showLocationDialog(this);
                    }
                } else {
                    PermissionUtils.checkPermissions(this, locationPermissions);
                }
                break;
            case R.id.rl_nearby_address:
                if (PermissionUtils.hasAllPermissions(this, locationPermissions)) {
                    // 权限已经申请成功了
                    if (LocationUtils.isLocationEnabled(this)) {
                        // The map opens only with permission and location services on, and its
                        // result comes back under 12289.
                        AddressMapActivity.launch(this, 12289, currentLocation);
                    } else {
                        LocationUtils.showLocationDialog(this);
                    }
                } else {
                    PermissionUtils.checkPermissions(this, locationPermissions);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only the type-1 branch of setupContent registers this listener, so the header views it
     * updates exist whenever it is called.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(LocationBean locationBean) {
            currentLocation = locationBean;
            currentLocationNameView.setText(locationBean.getPoiName());
            currentLocationNameView.setTextColor(getResources().getColor(R.color.bg_black));
            enableNearbyEntry();
        }

        @Override
        public void onError(int errorCode, String errorInfo) {
            // This local hides the field of the same name; the field is not updated on errors.
            LocationBean currentLocation = LocationHelper.getCurrentLocation();
            if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getPoiName())) {
                currentLocationNameView.setText(LocationHelper.getCurrentLocation().getPoiName());
                currentLocationNameView.setTextColor(getResources().getColor(R.color.bg_black));
            } else {
                currentLocationNameView.setText(getString(R.string.address_location_failure));
                currentLocationNameView.setTextColor(getResources().getColor(R.color.button_gray_disable));
            }
            // Re-enabled on failure as well, so the nearby entry does not stay locked after
            // startLocating.
            enableNearbyEntry();
        }
    };

    /**
     * Shows the locating text and locks the nearby entry until the listener reports a fix or an
     * error. Any location already running is stopped before a single fix is requested. The null
     * checks let this run on screens without the header, as in the no-address fallback of case
     * 1015.
     */
    private void startLocating() {
        if (currentLocationNameView != null) {
            currentLocationNameView.setText(getString(R.string.address_locating));
            currentLocationNameView.setTextColor(getResources().getColor(R.color.button_gray_disable));
        }
        if (locationManager == null) {
            locationManager = LocationHelper.getInstance();
        }
        locationManager.stopLocation();
        locationManager.locateOnce();
        if (nearbyAddressLayout != null) {
            nearbyAddressLayout.setClickable(false);
        }
        if(nearbyAddressTitleView != null) {
            nearbyAddressTitleView.setEnabled(false);
        }
    }

    /**
     * Has no null checks because it is called only from locationListener, which exists only for
     * type 1, where these header views are set.
     */
    private void enableNearbyEntry(){
        nearbyAddressLayout.setClickable(true);
        nearbyAddressTitleView.setEnabled(true);
    }

    /**
     * On leaving, types 2 and 4 always set RESULT_OK, with the selected address when there is one
     * and a null intent otherwise.
     */
    @Override
    public void goBack() {
        if(addressType == 2 || addressType == 4) {
            Intent intent = null;
            if (addressAdapter != null && addressAdapter.getSelectedAddress() != null){
                intent = new Intent();
                intent.putExtra("addressInfo", addressAdapter.getSelectedAddress());
            }
            setResult(RESULT_OK, intent);
        }
        super.goBack();
    }

    /**
     * Sends the hardware back button through goBack so the result is set on that path too.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Removes the listener added in setupContent so the location helper stops calling into this
     * activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeListener(locationListener);
        }
    }

    /**
     * Both branches set the same label, so the add button reads the same for every type.
     */
    private void updateAddNewText() {
        if(addressType != 1) {
            addNewAddressText.setText("新建收货地址");
        } else {
            addNewAddressText.setText("新建收货地址");
        }
    }

    @Override
    public ViewGroup getContainer() {
        return contentLayout;
    }

    /**
     * Handles change-address responses. It reads the row from the "1016_<row>" tag, parses the
     * body, puts the row and both flags on the bean, and posts the bean as message 1016. A missing
     * bean or ware info becomes message 20481.
     */
    private class AddressChangeCallback implements HttpGroup.ResultCallback {

        /**
         * True only for a confirmed switch to a non-deliverable type-2 address.
         */
        private boolean backToCart;
        /**
         * Defaults to true and is false only for the automatic switches after the saved address
         * was deleted.
         */
        private boolean backToSettle = true;

        public AddressChangeCallback(boolean backToCart) {
            this.backToCart = backToCart;
        }

        public AddressChangeCallback(boolean backToCart, boolean backToSettle) {
            this.backToCart = backToCart;
            this.backToSettle = backToSettle;
        }

        @Override
        public void onResponse2(HttpResult result) {
            int position = -1;
            // Example: "1016_3" gives row 3, while "1016" or an empty message leaves -1.
            if (!StringUtils.isEmpty(result.getMessage())) {
                // 消息格式为 "功能码_位置"
                String[] datas = result.getMessage().split("_");
                if (datas.length == 2) {
                    position = ResponseCodeUtil.parseInt(datas[1], -1);
                }
            }
            ChangeAddressResponse changeAddressResponse = new ChangeAddressResponse(AddressReceiverActivity.this);
            changeAddressResponse.parse(result.getBody());
            ChangeAddressBean changeAddressBean = changeAddressResponse.getData();
            if (changeAddressBean != null && changeAddressBean.getWareInfo() != null) {
                // The row travels on the ware info, so the 1016 case can select it without a
                // shared field.
                changeAddressBean.getWareInfo().setPosition(position);
                Message message = android.os.Message.obtain();
                message.what = 1016;
                changeAddressBean.setBackToCart(backToCart);
                changeAddressBean.setBackToSettle(backToSettle);
                message.obj = changeAddressBean;
                messageHandler.sendMessage(message);
            } else {
                messageHandler.obtainMessage(20481).sendToTarget();
            }
        }

        /**
         * A failed change request shows no toast; only a response missing its data reports
         * failure, through message 20481.
         */
        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }
}
