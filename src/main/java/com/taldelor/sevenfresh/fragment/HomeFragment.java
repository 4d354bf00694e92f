/*
 * Drives the home screen: it loads a list of typed floors for the current store, from a network
 * endpoint or from a bundled JSON asset, and renders each floor through a view factory into a
 * vertical container inside a pull-to-refresh scroll view. Network callbacks post message codes to
 * a main-thread Handler, which ends the refresh and either renders the floors or shows the no-data
 * view. Location fixes, address broadcasts, resume and unhide events compare the current store id
 * and login pin with lastAreaId and lastPin to decide when to reload. Type-21 floors become popups
 * or a red-packet icon whose state is saved per store and image, while a broadcast and a status
 * request drive the self-service cart float.
 */
package com.taldelor.sevenfresh.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.Logger;
import com.jd.http.group.ParamBuilder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.MessageCenterActivity;
import com.taldelor.sevenfresh.activity.ScanActivity;
import com.taldelor.sevenfresh.activity.SearchActivity;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.MessageResultBean;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.bean.RedPacketBean;
import com.taldelor.sevenfresh.bean.UpcBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationCallback;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.popup.CouponPopup;
import com.taldelor.sevenfresh.api.ChangeAddressResponse;
import com.taldelor.sevenfresh.api.FloorItemResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.h.message.MessageApi;
import com.taldelor.sevenfresh.request.bike.BikeRequests;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.DisplayUtils;
import com.taldelor.sevenfresh.util.DynamicViewFactory;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.util.StringHelper;
import com.taldelor.sevenfresh.widget.ScrollViewExtend;
import com.taldelor.sevenfresh.widget.SelfShopCartFloat;
import com.taldelor.sevenfresh.widget.mainview.BaseFloorView;
import com.taldelor.sevenfresh.widget.mainview.FloorViewFactory;

import org.talmetec.tracking.AnalyticsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HandlerLeak covers the anonymous Handler, which holds this fragment; onDestroyView drops its
 * queued messages. InflateParams covers inflating the root layout with a null parent.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View contentView;
    // Copied from XstoreApp in every onCreateView; being static, the values are shared by all
    // instances.
    public static int screenWidth;
    public static int screenHeight;
    private View rootView;
    private BaseEntityFloorItem homeData;
    private View loadingLayout;
    private View noDataView;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout areaLayout;
    private LinearLayout floorContainer;
    // Store id the floors were last loaded for. needRefresh skips the store comparison while this
    // is empty, so a first load never counts as a store change.
    private String lastAreaId;
    // When true, both refresh and pull-down read floors from the bundled newHome.json asset
    // instead of the network.
    private boolean useLocalData;
    private LocationHelper locationManager;
    // Login pin recorded at the last load; a different pin on resume or unhide means another
    // account and forces a reload.
    private String lastPin;
    private TextView titleNum;
    private SelfShopCartFloat cartFloat;
    private CartBroadcastReceiver cartReceiver;
    // While true, onHiddenChanged does nothing when the fragment is shown again; onResume clears
    // it.
    private boolean hiddenChangeSkip;

    private RelativeLayout msgButton;
    private RelativeLayout searchLayout;
    private RelativeLayout addressTipLayout;

    private TextView addressTipText;
    private TextView searchOtherView;

    // An address chosen elsewhere (ACTION_UPDATE_ADDRESS) moves the home to its store.
    private BroadcastReceiver addressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            followStore();
        }
    };
    private TextView localTipText;
    private TextView localTipView;

    private View locationTranView;
    private ImageView gotopView;
    // As HomeFragment2's locationCallback: a fix shows in the address tip, and while no store is
    // chosen yet the store that serves the fix becomes the current one.
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onLocated(LocationBean bean) {
            // Stopping after the first fix means each startLocation call delivers at most one
            // address update here.
            locationManager.stopLocation();
            // The store is only looked up from coordinates when none is chosen yet, so a chosen
            // store is never replaced by the device position.
            if (TextUtils.isEmpty(CartParams.getStoreId()) && hostActivity != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("lat", String.valueOf(bean.getLat()));
                params.put("lon", String.valueOf(bean.getLon()));
                RequestSender.sendRequest(hostActivity, new StoreByLocationCallback(), 0, "7fresh.ware.changeAddress", params, true, 1016);
            }
            updateAddress();
        }

        @Override
        public void onError(int errCode, String desc) {
            updateAddress();
        }
    };

    private class StoreByLocationCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            ChangeAddressResponse response = new ChangeAddressResponse(hostActivity);
            response.parse(result.getBody());
            ChangeAddressBean bean = response.getData();
            // Only ware info that is present, not marked invalid and has a positive store id
            // changes the store; any other reply is ignored.
            if (bean != null && bean.getWareInfo() != null && !bean.getWareInfo().isIsInvalid() && bean.getWareInfo().getStoreId() > 0) {
                // Saved as the id -1 placeholder: the address comes from the location.
                LocationHelper.saveAddress(null, String.valueOf(bean.getWareInfo().getStoreId()));
                // Posted to the handler, which was created on the main thread, so followStore's
                // view changes run there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        followStore();
                    }
                });
            }
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {
        }
    }

    /** Reloads the floors when the current store is not the one they were loaded for. */
    private void followStore() {
        // The address receiver and the location chain can fire after the fragment is detached,
        // when refresh and the string lookups in updateAddress must not run.
        if (!isAdded()) {
            return;
        }
        // Example: floors loaded for "12", store now "15", so lastAreaId becomes "15" and the
        // floors reload with the loading overlay. The same store only updates the address tip.
        if (!CartParams.getStoreId().equals(lastAreaId)) {
            lastAreaId = CartParams.getStoreId();
            refresh(true);
        }
        updateAddress();
    }

    // 0: the home data arrived; 1: it did not; 12: a floor asks for a reload (a flash sale's
    // countdown ended); 13: read the self-service cart's state again.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Success path: ends the pull animation, rebuilds the floors, then swaps the
                    // no-data view for the scrollable content.
                    stopRefresh();
                    renderFloors();
                    setLoadingVisible(false);
                    noDataView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    stopRefresh();
                    setLoadingVisible(false);
                    // A failure keeps floors that are already shown and shows the no-data view
                    // only when nothing usable is loaded. A parse that yields no data has already
                    // set homeData to null, so that case also lands here.
                    if (homeData == null || homeData.getFloors() == null) {
                        noDataView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    break;
                case 12:
                    // Reload without the loading overlay, so the floors refresh in place.
                    refresh(false);
                    break;
                case 13:
                    // Logged out or detached: no status request is made and the float is hidden
                    // directly.
                    if (isAdded() && LoginHelper.isLoggedIn()) {
                        BikeRequests.getBuyStatus(hostActivity, new BikeStatusCallback());
                    } else if (cartFloat != null) {
                        cartFloat.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // Set by initLocation when location permission was denied, so that onResume starts location
    // once the permission is granted.
    private boolean needLocationRequest;


    // Static flags shared across instances. While popupSuppressed is true, the coupon popup and
    // the automatic red-packet dialog are not shown.
    public static boolean popupSuppressed = false;
    // Forces needRefresh to return true. refresh clears it only when popups are not suppressed, so
    // while suppressed every resume or unhide reloads again.
    public static boolean needReload = false;

    private ImageView scanBarcodeIv;
    private ImageView unreadPointIv;

    ScrollViewExtend scrollView;
    // Shows the unread dot while the backend reports unread messages.
    HttpGroup.ResultCallback dataCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onResponse2(HttpResult result) {
            final MessageResultBean bean = GsonUtils.fromJson(result.getBody(), MessageResultBean.class);
            if (bean != null && bean.getData() != null && bean.getData().getMessageInfoList() != null) {
                // Posted through the dot view so its visibility is changed on the UI thread.
                unreadPointIv.post(new Runnable() {
                    @Override
                    public void run() {
                        unreadPointIv.setVisibility(bean.getData().getMessageInfoList().getUnReadCounts() > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {
        }
    };

    private ImageView redPacketIv;
    private Animation redPacketOutAnim;


    // redPacketFloor is the last red-packet floor handled, used by the icon click and by state
    // saves. redPacketShown marks that the popup was shown during this render. hasRedPacketFloor
    // decides whether renderFloors resets the stored state.
    private BaseEntityFloorItem.FloorsBean redPacketFloor;
    private boolean redPacketShown;
    private boolean hasRedPacketFloor;

    // Set once in initViews from the screen size; the scroll listener compares scroll positions
    // against the two thresholds.
    int contentWidth;
    int contentHeight;
    int headerThreshold;
    int scrollToTopThreshold;

    // Once a popup is shown, later renders send type-21 floors either to the red-packet icon or to
    // ordinary floor views. lastPopDate holds today's date as computed by isPopShownToday and is
    // saved by showPopAd.
    private boolean popupShown;
    private String lastPopDate;


    // Parses the home reply and hands the outcome to the handler as message 0 (floors present) or
    // 1 (none).
    public class HomeDataCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            FloorItemResponse response = new FloorItemResponse(hostActivity);
            response.parse(result.getBody());
            // homeData is replaced even when parsing yields null, so a bad reply clears the old
            // floors and message 1 then shows the no-data view.
            homeData = response.getData();

            if (homeData != null && homeData.getFloors() != null) {
                handler.obtainMessage(0).sendToTarget();
            } else {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onError2(HttpError error) {
            // Network failure: the overlay and pull animation end here, and message 1 decides
            // whether to show the no-data view.
            stopRefresh();
            setLoadingVisible(false);
            handler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void onComplete() {
            // Hides the loading overlay if it is still shown after the request finishes.
            if (loadingLayout.isShown()) {
                setLoadingVisible(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle bundle)
    {
        // The view can be created again for the same fragment instance, and EventBus throws on a
        // second register of one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        screenWidth = XstoreApp.screenWidth;
        screenHeight = XstoreApp.screenHeight;
        if(getActivity() != null && getActivity().getWindow() != null) {
            // ADJUST_NOTHING keeps the soft keyboard from resizing or panning the home layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        }
        contentView = inflate.inflate(R.layout.activity_home_layout, null);
        initViews();



        // Runs after initViews because it writes to the address tip views that initViews looks up.
        initLocation();
        loadPin();

        // The cart float receiver is registered on the activity and removed in onDestroy, so it
        // outlives this view.
        cartReceiver = new CartBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_self_cart_float_broadcast");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerAppReceiver(getActivity(), cartReceiver, intentFilter);

        return contentView;
    }

    // On API 33 and above the receiver is registered as not exported, so broadcasts from other
    // apps are not delivered. Older platforms have no such flag: there only senders holding the
    // app's signature permission reach it.
    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.APP_BROADCAST", null);
        }
    }

    /**
     * 刷新fragment
     */
    @Override
    protected void refreshFragment() {
        super.refreshFragment();
        // Reports a page view to the analytics tracker each time the base class refreshes the
        // fragment.
        AnalyticsTracker.trackPage(this, "0001", toString(), "", "");
    }

    private void loadPin() {
        lastPin = LoginHelper.getHelper().getPin();
    }

    // reload only controls the loading overlay; pull-to-refresh and message 12 pass false so the
    // content stays visible while the request runs.
    private void refresh(final boolean reload) {
        if (needReload && !popupSuppressed) {
            needReload = false;
        }
        if (reload) {
            setLoadingVisible(true);
        }
        if (useLocalData) {
            loadLocalHomeData();
        } else {
            requestHomeData();
        }
    }

    private void requestHomeData() {
        CartParams.getStoreId();
        HashMap<String, String> params = new HashMap<String, String>();

        // HomeDataCallback receives the reply, and the handler renders it on the main thread.
        RequestSender.sendRequest(hostActivity, new HomeDataCallback(), 1, "7fresh.index.index", params, false, 0);
    }


    private void loadLocalHomeData() {
        // Parse errors are only logged; the loading overlay is hidden whether or not parsing
        // worked.
        String json = StringHelper.readAssetFile(XstoreApp.initComponents(), "newHome.json");
        try {
            // Nothing is parsed or rendered once the activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                homeData = GsonUtils.fromJson(json, BaseEntityFloorItem.class);
                renderFloors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            setLoadingVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is handled when it is shown again, in onHiddenChanged.
        if (!isHidden()) {
            if (needRefresh()) {
                refresh(true);
                // Recording the store and pin right after starting the request is safe, because
                // the request runs in the background and does not read them back here.
                lastAreaId = CartParams.getStoreId();
                lastPin = LoginHelper.getHelper().getPin();
            } else {

                // No reload needed: the icon comes back if the saved state is 0 (claimable), the
                // flag is false and the icon is hidden. onRedPacketClick sets the flag false, so
                // returning from login or the dialog restores the icon once; the flag is then set
                // true again.
                boolean isNotGetRedPacket = ParamBuilder.getBoolean(AppConstants.isNotGetRedPacketKey);
                int redPacketState = getRedPacketState(redPacketFloor, -1);
                if (!isNotGetRedPacket && redPacketState == 0 && redPacketIv.getVisibility() != View.VISIBLE) {
                    redPacketIv.setVisibility(View.VISIBLE);
                }

                ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);

            }
            loadCart();
            updateAddress();

            // Location denied at creation and granted since: location starts here once, and
            // needLocationRequest is cleared so later resumes do not start it again.
            boolean locationDenied = PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (needLocationRequest&&!locationDenied) {
                needLocationRequest = false;
                locationManager = LocationHelper.getInstance();
                locationManager.addListener(locationListener);
                locationManager.startLocation(10000L);

            }
        }

        // Sent on every resume, even while hidden, so the cart float matches the server state.
        handler.sendEmptyMessage(13);
        hiddenChangeSkip = false;

    }

    // Example: pin unchanged, lastAreaId "3", store now "5" gives true. If lastAreaId is empty,
    // only missing or empty floors, a pin change or needReload can make it true. The && clause
    // binds tighter than the surrounding ||.
    private boolean needRefresh() {
        return homeData == null || homeData.getFloors() == null || (homeData.getFloors() != null && homeData.getFloors().size() < 1) ||
                !LoginHelper.getHelper().getPin().equals(lastPin) ||
                !TextUtils.isEmpty(lastAreaId) && !lastAreaId.equals(CartParams.getStoreId()) || needReload;
    }

    private void loadCart() {
        // Requests the message info list; dataCallback turns its unread count into the dot beside
        // the message button.
        MessageApi.getMessageInfoList((BaseActivity) getActivity(), dataCallback, 1, 0);
    }


    // Picks the address tip text: a valid saved address; otherwise a saved address if any, else
    // the last fix. When the location prompt is due it shows the open-location tip and stops.
    // Otherwise the not-supported tip shows unless the store id is a positive integer.
    private void updateAddress() {
        AddressInfoBean addressInfoBean = LocationHelper.getSavedAddress();
        LocationBean locationBean = LocationHelper.getCurrentLocation();
        boolean isAddressInvalid = LocationHelper.isAddressInvalid(addressInfoBean);
        if (!isAddressInvalid) {
            updateAddressTip(addressInfoBean, null, 3);
        } else {
            if (addressInfoBean != null) {
                updateAddressTip(addressInfoBean, null, 3);
            } else if (locationBean != null) {
                updateAddressTip(null, locationBean, 4);
            }
            if (LocationHelper.shouldShowLocationPrompt(getContext())) {
                setAddressTipVisible(true, R.string.fresh_address_open_location_switch);
                return;
            }
        }
        String cartIde = CartParams.getStoreId();
        try {
            // Example: "17" hides the tip, "0" or an empty id shows it, and a non-numeric id
            // throws and falls to the catch, which hides it.
            if (!TextUtils.isEmpty(cartIde) && Integer.parseInt(cartIde) > 0) {
                setAddressTipVisible(false, R.string.fresh_address_not_support_delivery);
            } else {
                setAddressTipVisible(true, R.string.fresh_address_not_support_delivery);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
        }
    }

    private void initViews() {

        // The exit animation is loaded once and replayed on each scroll event while the red-packet
        // icon is visible.
        redPacketIv = (ImageView) contentView.findViewById(R.id.home_red_packet_iv);
        redPacketIv.setOnClickListener(this);
        redPacketOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_red_packet_out);

        rootView = contentView.findViewById(R.id.rootview);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        noDataView = contentView.findViewById(R.id.nodata);


        searchOtherView= (TextView) contentView.findViewById(R.id.search_other);
        searchLayout= (RelativeLayout) contentView.findViewById(R.id.search_rl);
        msgButton = (RelativeLayout) contentView.findViewById(R.id.msg_btn);
        unreadPointIv = (ImageView) contentView.findViewById(R.id.iv_msg_unread_point);
        scanBarcodeIv = (ImageView) contentView.findViewById(R.id.scan_barcode_btn);
        cartFloat = (SelfShopCartFloat) contentView.findViewById(R.id.sscf);
        // When the cart's countdown ends, message 13 reads the cart state again.
        cartFloat.setCallback(new SelfShopCartFloat.CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                handler.sendEmptyMessage(13);
            }
        });
        searchLayout.setOnClickListener(this);

        scanBarcodeIv.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        searchOtherView.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.pullscrollview);
        floorContainer = (LinearLayout) contentView.findViewById(R.id.container);
        scrollView = (ScrollViewExtend) contentView.findViewById(R.id.rotate_header_scroll_view);

        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // Pull-down starts only when the scroll view is already at its top.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }
            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                if (useLocalData) {
                    loadLocalHomeData();
                } else {
                    Log.d("新版fagment", "pullScrollview");
                    refresh(false);
                }

            }
        });

        // A ratio of 1.0 means the header must be pulled its full height. With pull-to-refresh
        // off, the refresh starts on release rather than on reaching that height. Horizontal moves
        // are ignored so sideways swipes inside floors do not start a pull.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        areaLayout = (LinearLayout) contentView.findViewById(R.id.arealayout);
        areaLayout.setOnClickListener(this);
        localTipText = (TextView) contentView.findViewById(R.id.tv_local_tip);


        addressTipLayout = (RelativeLayout) contentView.findViewById(R.id.home_address_tip);
        addressTipLayout.setOnClickListener(this);
        addressTipText = (TextView) contentView.findViewById(R.id.tv_home_address_tip);
        // Same view id as localTipText, so both fields point at one view; it is raised above its
        // siblings so the tip draws over the floors.
        localTipView = (TextView) contentView.findViewById(R.id.tv_local_tip);

        locationTranView = contentView.findViewById(R.id.location_tran);

        localTipView.bringToFront();

        gotopView = (ImageView) contentView.findViewById(R.id.gotop);
        gotopView.setVisibility(View.GONE);
        gotopView.setOnClickListener(this);

        // The two screen-size calls read width and height from separate array results.
        contentWidth = DeviceUtils.getScreenSize(hostActivity)[0];
        contentHeight= DeviceUtils.getScreenSize(hostActivity)[1];
        // Example: 1080 x 1920 px at density 3 gives 1920 + 432 + 54 = 2406 px. The address tip
        // hides on scroll only when the content is taller than this.
        headerThreshold = contentHeight  + contentWidth*4/10 + DeviceUtils.dpToPx(hostActivity, 18.0f);
        // Example: 1920 px minus 95 dp (285 px at density 3) minus a 72 px status bar gives 1563
        // px of scroll before the go-top button appears.
        scrollToTopThreshold = XstoreApp.screenHeight - DeviceUtils.dpToPx(hostActivity, 95.0f) - DisplayUtils.getStatusBarHeight(hostActivity);

        scrollView.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // A ScrollView holds a single child, whose height is the full content height.
                if(scrollView.getChildAt(0).getHeight() > headerThreshold){
                    hideAddressTip(scrollView, y);
                }
                if (redPacketIv.getVisibility() == View.VISIBLE) {
                    redPacketIv.startAnimation(redPacketOutAnim);
                }
                if(y > scrollToTopThreshold){
                    gotopView.setVisibility(View.VISIBLE);
                }else {
                    gotopView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrollEnd() {

            }
        });

    }


    /**
     * 隐藏定位地址提示
     */
    private void hideAddressTip(ScrollView scrollView, int t) {
        // Hides both the tip text and the overlay shown with it; both come back only through
        // showLocalTip.
        localTipText.setVisibility(View.GONE);
        locationTranView.setVisibility(View.GONE);
    }

    private void showLocalTip(String cityName) {
        // 地址有变化时才更新显示并保存
        if(!cityName.equals(ParamBuilder.getString("currentAddress"))){
            localTipText.setVisibility(View.VISIBLE);
            locationTranView.setVisibility(View.VISIBLE);
            localTipText.setText(cityName);
            ParamBuilder.putString("currentAddress",cityName);
        }
    }


    // Registers the address-change receiver, shows an initial tip from the saved address, then
    // starts location or defers it to onResume when permission is denied.
    private void initLocation() {
        if (hostActivity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_UPDATE_ADDRESS");
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerAppReceiver(hostActivity, addressReceiver, intentFilter);
        }

        //获取地址，获取定位
        AddressInfoBean addressInfoBean = LocationHelper.getSavedAddress();
        boolean addressInvalid = LocationHelper.isAddressInvalid(addressInfoBean);
        if (addressInvalid) {
            //地址无效，定位中
            updateAddressTip(addressInfoBean, null, 1);
        } else {
            updateAddressTip(addressInfoBean, null, 3);
        }
        boolean locationDenied = PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (locationDenied) {
            // Deferred: onResume starts location once the permission is no longer denied.
            needLocationRequest = true;
        } else {
            locationManager = LocationHelper.getInstance();
            locationManager.addListener(locationListener);
            // locationListener stops location after the first fix and may look up a store for it.
            locationManager.startLocation(10000L);
        }
    }
    // type 1 is locating, 2 is failed, 3 is a saved address and 4 is a location fix. Types 3 and 4
    // try their fields in order (address ext, where, summary; or POI, district, city, country) and
    // fall back to type 2 when the object or all fields are empty. Nothing happens while detached.
    private void updateAddressTip(AddressInfoBean addressInfo, LocationBean locationBean, int type) {
        if (isAdded()) {
            String title = null;
            switch (type) {
                case 1:
                    title = "定位中...";
                    showLocalTip(title);
                    break;
                case 2:
                    title = "定位失败";
                    showLocalTip(title);
                    break;
                case 3:
                    if (addressInfo == null) {
                        updateAddressTip(null, null, 2);
                        return;
                    }
                    if (!TextUtils.isEmpty(addressInfo.getAddressExt())) {
                        title = addressInfo.getAddressExt();
                        showLocalTip(title);
                    } else if (!TextUtils.isEmpty(addressInfo.getWhere())) {
                        title = addressInfo.getWhere();
                        showLocalTip(title);
                    } else if (!TextUtils.isEmpty(addressInfo.getAddressSummary())) {
                        title = addressInfo.getAddressSummary();
                        showLocalTip(title);
                    } else {
                        updateAddressTip(null, null, 2);
                        return;
                    }
                    // Only a saved address hides the address tip, and it stays if the location
                    // prompt is due; a location fix leaves the tip as it was.
                    setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
                    break;

                case 4:
                    if (locationBean == null) {
                        updateAddressTip(null, null, 2);
                        return;
                    }
                    if (!TextUtils.isEmpty(locationBean.getPoiName())) {
                        title = locationBean.getPoiName();
                        showLocalTip(title);
                    } else if (!TextUtils.isEmpty(locationBean.getDistrict())) {
                        title = locationBean.getDistrict();
                        showLocalTip(title);
                    } else if (!TextUtils.isEmpty(locationBean.getCity())) {
                        title = locationBean.getCity();
                        showLocalTip(title);
                    } else if (!TextUtils.isEmpty(locationBean.getCountry())) {
                        title = locationBean.getCountry();
                        showLocalTip(title);
                    } else {
                        updateAddressTip(null, null, 2);
                        return;
                    }
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered on the host activity, so they are removed from it;
        // onDestroyView has already cleared the handler.
        if (hostActivity != null) {
            if (addressReceiver != null) {
                hostActivity.unregisterReceiver(addressReceiver);
            }
            if (cartReceiver != null) {
                hostActivity.unregisterReceiver(cartReceiver);
            }
        }
        if (locationManager != null) {
            // LocationHelper is a shared instance, so the listener must be removed or it keeps
            // this fragment reachable.
            locationManager.removeListener(locationListener);
        }
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    private void setLoadingVisible(boolean show) {
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // Hands the self-service cart's state to CartBroadcastReceiver, which shows or hides the float.
    private class BikeStatusCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            // readData extracts the "data" object; the broadcast is sent only when it parses into
            // a bean with bike info.
            UpcBean upc = GsonUtils.fromJson(readData(result.getBody()), UpcBean.class);
            if (upc != null && upc.getBikeInfo() != null && getActivity() != null) {
                // setPackage limits delivery to this app, where CartBroadcastReceiver shows or
                // hides the float.
                getActivity().sendBroadcast(new Intent("update_self_cart_float_broadcast")
                        .setPackage(getActivity().getPackageName()).putExtra("bikeInfoBean", upc.getBikeInfo()));
            }
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {
        }
    }

    // Returns the "data" object as a JSON string. The result is null when the body is not JSON,
    // when "data" is missing or JSON null, or when it is not an object.
    private static String readData(String body) {
        try {
            JSONObject json = new JSONObject(body);
            return json.isNull("data") ? null : json.getJSONObject("data").toString();
        } catch (JSONException e) {
            return null;
        }
    }


    // Shows a coupon popup for the floor unless one with the same image was already shown today
    // for this store. Example: today's date and image "a" are stored, so floor image "a" is
    // skipped and image "b" shows again the same day.
    private void showPopAd(BaseEntityFloorItem.FloorsBean mit) {
        String lastImage = ParamBuilder.getString("showpopad"+homeData.getStoreId());
        if (isPopShownToday() && lastImage.equals(mit.getImage())) {
            return;
        }
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }
        try {
            // While suppressed nothing is saved and popupShown stays false, so the next render
            // tries again.
            if(!popupSuppressed) {
                CouponPopup couponPopup;
                couponPopup = new CouponPopup(hostActivity, mit);
                couponPopup.show(hostActivity.findViewById(android.R.id.content));
                ParamBuilder.putString("showpopad"+homeData.getStoreId(), mit.getImage());
                popupShown = true;
                // lastPopDate was set by the isPopShownToday call above, which always runs first,
                // so today's date is saved for this store.
                ParamBuilder.putString("lastpopdata"+homeData.getStoreId(), lastPopDate);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Rebuilds every floor view from homeData and resets the red-packet flags first, so the icon
    // reflects only this render.
    private void renderFloors() {
        redPacketIv.clearAnimation();
        hasRedPacketFloor = false;
        redPacketShown = false;
        if (homeData == null || homeData.getFloors() == null || getActivity() == null) {
            return;
        }

        floorContainer.removeAllViews();

        List<BaseEntityFloorItem.FloorsBean> floorsBeans = homeData.getFloors();
        if (floorsBeans == null) {
            return;
        }
        for (int i = 0; i < floorsBeans.size(); i++) {
            BaseEntityFloorItem.FloorsBean floorsBean = floorsBeans.get(i);
            if (floorsBean == null) {
                continue;
            }
            // Type 4 floors are never rendered.
            if (floorsBean.getFloorType() == 4) {
                 continue;
            }

            // Before any popup is shown: condition 1 pops only for a logged-in user, condition 2
            // is a red packet that pops, and any other condition pops directly. A type-21 floor
            // here adds no view.
            if (floorsBean.getFloorType() == 21 && !popupShown) {
                if (floorsBean.getPopCondition() == 1) {//首刷弹窗
                    if(LoginHelper.getHelper().isExistsA2() && LoginHelper.getHelper().isExistsUserInfo()){//已登录,展示首刷弹窗
                        showPopAd(floorsBean);
                    }
                } else if (floorsBean.getPopCondition() == 2) {//红包
                    hasRedPacketFloor = true;
                    handleDynamicPopFloor(floorsBean);
                } else {
                    showPopAd(floorsBean);
                }
            } else if (floorsBean.getFloorType() == 21 && floorsBean.getPopCondition() == 2) {//红包
                hasRedPacketFloor = true;
                handleRedPacketFloor(floorsBean);
            } else {

                BaseFloorView floorView = FloorViewFactory.getInstance().createFloorView(hostActivity, floorsBean.getFloorType());
                floorView.setActivity(hostActivity);
                if (floorsBean.getFloorType() == 8) {
                    // Only a type 8 floor that is the last in the list loses its divider.
                    if (i == floorsBeans.size() - 1) { // 最后一个楼层去掉分割线
                        floorView.setShowPartLine(false);
                    }
                }
                switch (floorsBean.getFloorType()){
                    case 1 :
                    case 2 :
                    case 3 :
                    case 5 :
                    case 6 :
                    case 7 :
                    case 23 :
                        // Types 1, 2, 3, 5, 6, 7 and 23 receive titleNum and are added only when
                        // they have items; bindFloor still runs on floors that were not added.
                        floorView.setTitleNum(titleNum);
                        if(floorsBean.getFloorType() == 5){
                            floorView.setmHandle(handler);
                        }
                        if(floorsBean.getItems() != null && floorsBean.getItems().size() > 0)
                        floorContainer.addView(floorView);
                        break;
                    default:
                        floorContainer.addView(floorView);
                        break;
                }
                floorView.bindFloor(floorsBean);
            }
        }

        // 没有红包楼层时重置红包状态
        if (!hasRedPacketFloor) {
            // No red-packet floor in this render: the state saved under the store's last
            // remembered image is set to -1, so onResume will not show the icon.
            String isRedPacketStoreIdImg = ParamBuilder.getString(AppConstants.redPacketStoreIdImgKey + homeData.getStoreId());
            ParamBuilder.putInt(AppConstants.redPacketStatusKey + homeData.getStoreId() + isRedPacketStoreIdImg, -1);
            // 布局隐藏
            if (redPacketIv.getVisibility() == View.VISIBLE) {
                redPacketIv.setVisibility(View.GONE);
            }
        }
        // The bottom logo is appended after all floors.
        DynamicViewFactory.getInstance(handler, "DynamicFragment").addBottomLogo(floorContainer, getActivity());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_address_tip: {
                String tipText = addressTipText.getText().toString();
                if (isAdded()) {
                    // The shown tip text decides the action: the open-location tip opens system
                    // location settings, and the not-supported tip opens the address picker.
                    if (getString(R.string.fresh_address_open_location_switch).equals(tipText)) {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                    }else if (getString(R.string.fresh_address_not_support_delivery).equals(tipText)) {
                        AddressReceiverActivity.startWithType(getActivity(), 1);
                    }
                }
                break;
            }
            case R.id.home_red_packet_iv:
                onRedPacketClick();
                break;

            case R.id.gotop:
                scrollView.scrollTo(0, 0);
                break;

            case R.id.search_other:
                // Reloads home data without the loading overlay.
                requestHomeData();
                break;

            case R.id.msg_btn:
                MessageCenterActivity.start((BaseActivity) getActivity());
                break;

            case R.id.arealayout:
                AddressReceiverActivity.startWithType(getActivity(), 1);
                break;

            case R.id.scan_barcode_btn:
                ScanActivity.launch((BaseActivity)getActivity());
                break;
            case R.id.search_rl:
                SearchActivity.start((BaseActivity)getActivity(), "");
                break;

            default:
                break;
        }
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }


    // A request to hide is overridden while the location prompt is due: the tip then stays visible
    // with tipResId's text. A tipResId of 0 or less leaves the text unchanged.
    private void setAddressTipVisible(boolean visible, int tipResId) {
        Logger.debug("http", " vis:" + visible + " tip" + tipResId);
        if (visible) {
            addressTipLayout.setVisibility(View.VISIBLE);
            if (tipResId > 0 && isAdded()) {
                addressTipText.setText(getString(tipResId));
            }
        } else {
            boolean status = LocationHelper.shouldShowLocationPrompt(getContext());
            if (!status) {
                addressTipLayout.setVisibility(View.GONE);
            } else if (tipResId > 0 && isAdded()) {
                addressTipText.setText(getString(tipResId));
                addressTipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Compares the date saved for this store with today as yyyy-MM-dd in the device's time zone.
    // It also sets lastPopDate, which showPopAd saves, so it must run before that save.
    public boolean isPopShownToday() {
        String lastData = ParamBuilder.getString("lastpopdata"+homeData.getStoreId());
        lastPopDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString();
        return lastData.equals(lastPopDate);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again: reloads when needRefresh says so, recording pin and store first, then
        // refreshes the unread dot and address tip.
        if (!hidden) {
            if (!hiddenChangeSkip) {
                if (needRefresh()) {
                    lastPin = LoginHelper.getHelper().getPin();
                    lastAreaId = CartParams.getStoreId();
                    refresh(true);
                }
                loadCart();
                updateAddress();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Drops queued messages so no render or view update runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    // Delivered on the main thread. Status 0 keeps the icon visible; any other status hides it and
    // stops its animation. The status is saved for the current red-packet floor.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(RedPacketBean bean) {
        redPacketShown = false;
        saveRedPacketState(redPacketFloor, bean.getStatus());
        ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);
        int expectState = bean.getStatus() == 0 ? View.VISIBLE : View.GONE;
        if (expectState != redPacketIv.getVisibility()) {
            redPacketIv.setVisibility(expectState);
        }
        if (redPacketIv.getVisibility() == View.GONE) {
            redPacketIv.clearAnimation();
        }
    }

    // Rapid repeat taps are ignored. The flag set false here lets onResume bring the icon back
    // after login or the dialog. A logged-out user is sent to login instead of the dialog.
    private void onRedPacketClick() {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, false);
        // 未登录
        if (!LoginHelper.isLoggedIn()) {

            LoginActivity.start(hostActivity);
        } else {
            showRedPacketDialog();
        }
        AnalyticsTracker.trackEvent("201708241|68","","",null);
    }

    private void showRedPacketDialog() {
        CouponPopup couponPopup;
        // The extra true argument opens the popup for the stored red-packet floor rather than as a
        // plain coupon popup.
        couponPopup = new CouponPopup(hostActivity, redPacketFloor, true);
        couponPopup.show(hostActivity.findViewById(android.R.id.content));
    }

    /**
     * 处理需要弹窗的红包楼层
     */
    private void handleDynamicPopFloor(BaseEntityFloorItem.FloorsBean floorsBean) {
        redPacketFloor = floorsBean;
        String lastImage = ParamBuilder.getString("showpopad"+homeData.getStoreId());
        int state = getRedPacketState(floorsBean, -1);
        if (isPopShownToday() && TextUtils.equals(lastImage, floorsBean.getImage())) {
            // 今天已经弹过，不再弹，只需刷新红包显示
            if (state == 0) {
                redPacketIv.setVisibility(View.VISIBLE);
            } else {
                redPacketIv.setVisibility(View.GONE);
            }
            return;
        }
        showPopAd(floorsBean);
        redPacketShown = true;
        saveRedPacketState(redPacketFloor, 0);
        ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);
        redPacketIv.setVisibility(View.GONE);
    }

    // State 0 shows the icon unless the popup was shown this render. The dialog opens on its own
    // only when the flag is false, which follows an icon click; the flag is then set true, so this
    // happens once.
    private void handleRedPacketFloor(BaseEntityFloorItem.FloorsBean floorsBean) {
        redPacketFloor = floorsBean;
        boolean isNotGetRedPacket = ParamBuilder.getBoolean(AppConstants.isNotGetRedPacketKey);
        int redPacketState = getRedPacketState(floorsBean, -1);
        if (redPacketState == 0) {
            // 如果可领取显示
            if (!redPacketShown) {
                redPacketIv.setVisibility(View.VISIBLE);
            }
            // 已弹过不再弹
            if (!isNotGetRedPacket && !popupSuppressed) {
                showRedPacketDialog();
            }
        } else {
            redPacketIv.setVisibility(View.GONE);
        }
        ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);
    }

    // Keys include the store id and image, so each store and image pair has its own state. The
    // image is also remembered per store so renderFloors can reset the state without the floor. A
    // floor without an image saves nothing.
    private void saveRedPacketState(BaseEntityFloorItem.FloorsBean floorsBean, int status) {

        if (floorsBean == null || floorsBean.getImage() == null) {
            return;
        }
        ParamBuilder.putInt(AppConstants.redPacketStatusKey + homeData.getStoreId() + floorsBean.getImage(), status);
        ParamBuilder.putString(AppConstants.redPacketStoreIdImgKey + homeData.getStoreId(), floorsBean.getImage());
    }

    // Reads the state saved by saveRedPacketState, returning defaultValue (-1 from callers) for a
    // null floor or image.
    private int getRedPacketState(BaseEntityFloorItem.FloorsBean floorsBean, int defaultValue) {
        if (floorsBean == null || floorsBean.getImage() == null) {
            return defaultValue;
        }
        return ParamBuilder.getInt(AppConstants.redPacketStatusKey + homeData.getStoreId() + floorsBean.getImage(), defaultValue);
    }

    // Status 0 hides the float, 3 shows it with the bike info, and any other status leaves it
    // unchanged. An intent without bike info triggers message 13 to fetch the state; that path
    // sends a new broadcast only when bike info is present.
    class CartBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                UpcBean.BikeInfoBean bikeInfoBean = (UpcBean.BikeInfoBean) intent.getSerializableExtra("bikeInfoBean");
                if (bikeInfoBean == null) {
                    handler.sendEmptyMessage(13);
                    return;
                }
                switch (bikeInfoBean.getStatus()) {
                    case 0:
                        if (cartFloat != null) {
                            cartFloat.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        if (cartFloat != null) {
                            cartFloat.setVisibility(View.VISIBLE);
                            cartFloat.setStatus(bikeInfoBean);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
