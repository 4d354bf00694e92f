package com.taldelor.sevenfresh.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.obsarix.bdcodehelper.utils.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.CartParams;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.Logger;
import com.jd.http.group.ParamBuilder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.MessageCenterActivity;
import com.taldelor.sevenfresh.activity.ScanActivity;
import com.taldelor.sevenfresh.activity.SearchActivity;
import com.taldelor.sevenfresh.adapter.FloorAdapter;
import com.taldelor.sevenfresh.app.AppConstants;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.ChangeAddressBean;
import com.taldelor.sevenfresh.bean.MessageResultBean;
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
import com.taldelor.sevenfresh.request.bike.BikeRequests;
import com.taldelor.sevenfresh.h.index.HomeApi;
import com.taldelor.sevenfresh.h.message.MessageApi;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.DisplayUtils;
import com.taldelor.sevenfresh.util.GsonUtils;
import com.taldelor.sevenfresh.util.PageCacheUtils;
import com.taldelor.sevenfresh.util.StringHelper;
import com.taldelor.sevenfresh.util.UrlDispatcher;
import com.taldelor.sevenfresh.widget.FastScrollManger;
import com.taldelor.sevenfresh.widget.SelfShopCartFloat;
import com.taldelor.sevenfresh.widget.mainview.LoadingFooter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "HandlerLeak"})
public class HomeFragment2 extends BaseFragment implements View.OnClickListener {

    public static int screenWidth, screenHeight;

    private TextView localTipLabel;
    private TextView hotWordView;
    private boolean pendingLocation;
    private boolean hasPendingPopup = false;
    private boolean popAdShown = false;
    private int retryCount = 3;
    private ImageView gotopView;
    private int startFloor = 0;
    public int pageSize = 100;
    private int endFloor;
    private boolean allLoaded;
    private Animation redPacketAnimation;
    private boolean useLocalData = false;
    private boolean initialized = false;

    private UrlDispatcher taskHelper;
    private String todayDate = "";
    private BaseEntityFloorItem homeData;
    public static boolean popupBlocked = false;
    protected LoadingFooter.FooterState footerState = LoadingFooter.FooterState.Normal;
    private FloorAdapter adapter;
    private LocationHelper locationHelper;


    public HomeFragment2() {
    }

    @SuppressLint("ValidFragment")
    public HomeFragment2(TextView hostViewUnused) {
        this.hostView = hostViewUnused;
        Log.d("新版fagment", "new NewDynamicFragment");
        retryCount = 3;
    }

    private RelativeLayout msgLayout;
    private ImageView msgUnreadPoint;//消息是否已读
    private ImageView scanBarcodeBtn;//扫一扫按钮
    private RecyclerView mainRecycler;
    private FastScrollManger fastScrollManager;
    private BikeInfoReceiver bikeInfoReceiver;
    private SelfShopCartFloat selfShopCartFloat;
    private TextView hostView;
    private RelativeLayout searchLayout;
    private TextView searchOtherView;
    private RelativeLayout homeAddressTipLayout;
    private TextView homeAddressTip;
    private LinearLayout areaLayout;
    private TextView localTipView;//送至详细信息
    private PtrClassicFrameLayout refreshLayout;
    private View contentView;
    public static boolean needRefresh = false;
    private View loadingLayout;
    private View noDataView;
    private View rootView;
    private View locationTranLayer;
    private ImageView redPacketView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        screenWidth = XstoreApp.screenWidth;
        screenHeight = XstoreApp.screenHeight;
        Logger.debug("SCREEN", "height===" + screenHeight);

        FragmentActivity ac = getActivity();
        if (ac != null) {
            Window window = ac.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            }
        }

        contentView = inflater.inflate(R.layout.activity_home_layout_reclyview, null);
        bindViews();
        initLocation();
        loadPin();

        loadSearchKeyword();

        bikeInfoReceiver = new BikeInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_self_cart_float_broadcast");
        intentFilter.setPriority(Integer.MAX_VALUE);
        HomeFragment.registerAppReceiver(getActivity(), bikeInfoReceiver, intentFilter);
        return contentView;
    }

    public void loadSearchKeyword() {
        HomeApi.getDefaultSearchKeyword(new SearchKeywordCallback());
    }

    class SearchKeywordCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult response) {
            DnsRecord dataRecord = response.getJson().getObject("data");

            if (dataRecord != null) {
                String hotKeywordsJson = dataRecord.getString("defaultKeyWord");
                String sStoreId = dataRecord.getString("storeId");
                if (hotKeywordsJson != null) {
                    Logger.info("defaultKeyWord", hotKeywordsJson + "--" + sStoreId);
                    if (TextUtils.isEmpty(hotKeywordsJson)) {
                        hotWordView.setHint(getResources().getString(R.string.search_input_edittext_hint));
                    } else {
                        hotWordView.setHint(hotKeywordsJson);
                    }

                    ParamBuilder.putString(AppConstants.hotWordsInfoKey + sStoreId, hotKeywordsJson);
                }
            }
        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }


    private void loadPin() {
        lastPin = LoginHelper.getHelper().getPin();
    }

    private void loadHomeData(boolean showLoading) {
        Log.d("新版fagment", "pullScrollview==" + refreshLayout.isRefreshing());
        if (startFloor != 0) {
            setFooterState(LoadingFooter.FooterState.Loading);
        }
        if (needRefresh && !popupBlocked) {
            needRefresh = false;
        }

        if (showLoading) {
            setLoadingVisible(true);
        }

        if (useLocalData) {
            loadLocalHomeData();
        } else {
            requestHomeData(showLoading);
        }
    }

    private void requestHomeData(boolean showLoading) {
        CartParams.getStoreId();

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("startF", startFloor + "");
        param.put("endF", endFloor + "");

        int flag = showLoading ? 1 : 0;
        RequestSender.sendRequest(hostActivity, new HomeDataCallback(), flag, "7fresh.index.index", param, false, 0);
    }

    private void loadLocalHomeData() {
        String hd = StringHelper.readAssetFile(XstoreApp.getInstance(), "newHome.json");
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                homeData = GsonUtils.fromJson(hd, BaseEntityFloorItem.class);
                bindFloorList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            setLoadingVisible(false);
        }
    }

    private void resetHomePage() {
        startFloor = 0;
        try {
            endFloor = ParamBuilder.getInt("homeFirstPage", 0);
            if (endFloor == 0) {
                endFloor = 9;
            }
        } catch (ItemNotFoundException e) {
            endFloor = 9;
            e.printStackTrace();
        }
        allLoaded = false;
        setFooterState(LoadingFooter.FooterState.Normal);
    }

    public class HomeDataCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult response) {
            String hd = response.getBody();
            if (TextUtils.isEmpty(hd)) {
                hd = PageCacheUtils.loadHomePage(lastAddress, startFloor);
            } else {
                PageCacheUtils.saveHomePage(lastAddress, startFloor, hd);
            }
            parseHomeData(hd);
        }

        @Override
        public void onError2(HttpError error) {
            stopRefresh();
            setLoadingVisible(false);
            String hd = PageCacheUtils.loadHomePage(lastAddress, startFloor);
            parseHomeData(hd);
        }

        @Override
        public void onComplete() {
            if (loadingLayout.isShown()) {
                setLoadingVisible(false);
            }
        }
    }


    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (needsRefresh()) {
                lastAddress = CartParams.getStoreId();
                lastPin = LoginHelper.getHelper().getPin();
                resetHomePage();
                loadHomeData(true);
            } else {
                boolean isNotGetRedPk = ParamBuilder.getBoolean(AppConstants.isNotGetRedPacketKey);
                int redPkStatus = getRedPacketStatus(pendingFloor, -1);
                if (!isNotGetRedPk && redPkStatus == 0 && redPacketView.getVisibility() != View.VISIBLE) {
                    redPacketView.setVisibility(View.VISIBLE);
                }
                ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);


            }
            loadMsgUnread();
            refreshAddress();

            //判断是否权限被拒绝
            boolean isPermissionDenied = PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (pendingLocation && !isPermissionDenied) {
                pendingLocation = false;
                locationHelper = LocationHelper.getInstance();
                locationHelper.addListener(locationCallback);
                locationHelper.startLocation(10 * 1000);
            }
        }

        uiHandler.sendEmptyMessage(13);
        firstResume = false;
    }

    private boolean needsRefresh() {

        return homeData == null
                || homeData.getFloors() == null
                || (homeData.getFloors() != null && homeData.getFloors().size() < 1)
                || !LoginHelper.getHelper().getPin().equals(lastPin)
                || (!TextUtils.isEmpty(lastAddress) && !lastAddress.equals(CartParams.getStoreId()))
                || needRefresh;
    }

    private String lastAddress;
    private String lastPin;

    HttpGroup.ResultCallback msgUnreadCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onResponse2(HttpResult response) {

            try {
                JSONObject json = new JSONObject(response.getBody());
                String code = json.isNull("code") ? null : json.getString("code");
                if ("0".equals(code)) {
                    Gson gson = new Gson();
                    MessageResultBean messageResultBean = gson.fromJson(response.getBody(), MessageResultBean.class);
                    if (messageResultBean != null && messageResultBean.getData() != null && messageResultBean.getData().getMessageInfoList() != null) {
                        if (messageResultBean.getData().getMessageInfoList().getUnReadCounts() > 0) {
                            msgUnreadPoint.setVisibility(View.VISIBLE);
                        } else {
                            msgUnreadPoint.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    };

    private void loadMsgUnread() {
        MessageApi.getMessageInfoList((BaseActivity) getActivity(), msgUnreadCallback, 1, 0);
    }


    private void refreshAddress() {
        AddressInfoBean cachedAddressInfo = LocationHelper.getSavedAddress();
        LocationBean cachedLocation = LocationHelper.getCurrentLocation();
        if (!LocationHelper.isAddressInvalid(cachedAddressInfo)) {
            updateAddressTip(cachedAddressInfo, null, 3);
        } else {
            if (cachedAddressInfo != null) {
                updateAddressTip(cachedAddressInfo, null, 3);
            } else if (cachedLocation != null) {
                updateAddressTip(null, cachedLocation, 4);
            }
            if (LocationHelper.shouldShowLocationPrompt(getContext())) {
                setAddressTipVisible(true, R.string.fresh_address_open_location_switch);
                return;
            }
        }
        String storeIdStr = CartParams.getStoreId();
        try {
            if (!TextUtils.isEmpty(storeIdStr) && Integer.parseInt(storeIdStr) > 0) {
                setAddressTipVisible(false, R.string.fresh_address_not_support_delivery);
            } else {
                setAddressTipVisible(true, R.string.fresh_address_not_support_delivery);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
        }
    }

    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:

                    stopRefresh();
                    if (startFloor == 0) {
                        mainRecycler.scrollToPosition(0);
                    }
                    if (bindFloorList()) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkLoadMore(mainRecycler);
                            }
                        }, 0);
                    }
                    if (allLoaded) {
                        HomeFragment2.this.setFooterState(LoadingFooter.FooterState.TheEnd);
                    }
                    setLoadingVisible(false);
                    noDataView.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:

                    HomeFragment2.this.setFooterState(LoadingFooter.FooterState.NetWorkError);
                    stopRefresh();
                    if (startFloor == 0) {
                        noDataView.setVisibility(View.VISIBLE);
                        setLoadingVisible(false);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    break;
                case 12://刷新首页
                    loadHomeData(true);
                    break;
                case 13:
                    boolean loginStatus1 = LoginHelper.isLoggedIn();
                    if (isAdded() && loginStatus1) {
                        BikeRequests.getBuyStatus((BaseActivity) getActivity(), new BikeInfoCallback());
                    } else if (!loginStatus1) {
                        selfShopCartFloat.setVisibility(View.GONE);
                    }
                    break;
                case 14:
                    UpcBean.BikeInfoBean upcData = (UpcBean.BikeInfoBean) msg.obj;
                    if (selfShopCartFloat != null) {
                        switch (upcData.getStatus()) {
                            case 0:
                                selfShopCartFloat.setVisibility(View.GONE);
                                break;
                            case 3:
                                selfShopCartFloat.setVisibility(View.VISIBLE);
                                selfShopCartFloat.setStatus(upcData);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 15:
                    if (taskHelper == null) {
                        taskHelper = new UrlDispatcher(uiHandler);
                    }
                    taskHelper.dispatch(msg.getData(), getActivity());
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fastScrollManager == null) {
            fastScrollManager = new FastScrollManger(getContext(), 3, RecyclerView.VERTICAL, false);
        }
        adapter = new FloorAdapter(hostActivity, uiHandler);
        mainRecycler.setLayoutManager(fastScrollManager);
        mainRecycler.setAdapter(adapter);

    }


    private void bindViews() {
        redPacketView = (ImageView) contentView.findViewById(R.id.home_red_packet_iv);
        redPacketView.setOnClickListener(this);
        redPacketAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.home_red_packet_out);
        rootView = contentView.findViewById(R.id.rootview);
        loadingLayout = contentView.findViewById(R.id.loading_layout);
        noDataView = contentView.findViewById(R.id.nodata);
        searchOtherView = (TextView) contentView.findViewById(R.id.search_other);
        searchLayout = (RelativeLayout) contentView.findViewById(R.id.search_rl);
        msgLayout = (RelativeLayout) contentView.findViewById(R.id.msg_btn);
        msgUnreadPoint = (ImageView) contentView.findViewById(R.id.iv_msg_unread_point);
        scanBarcodeBtn = (ImageView) contentView.findViewById(R.id.scan_barcode_btn);
        hotWordView = (TextView) contentView.findViewById(R.id.hotwordtv);
        selfShopCartFloat = (SelfShopCartFloat) contentView.findViewById(R.id.sscf);
        selfShopCartFloat.setCallback(new SelfShopCartFloat.CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                uiHandler.sendEmptyMessage(13);
            }
        });
        searchLayout.setOnClickListener(this);
        scanBarcodeBtn.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        searchOtherView.setOnClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) contentView.findViewById(R.id.pullscrollview);
        mainRecycler = (RecyclerView) contentView.findViewById(R.id.first_main_recycle);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                Logger.debug("checkCanDoRefresh", "==" + PtrDefaultHandler.checkContentCanBePulledDown(frame, mainRecycler, header));
                return getScrolledHeight() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout pullToRefreshBase) {
                hideLocalTip();
                if (useLocalData) {
                    loadLocalHomeData();
                } else {
                    resetHomePage();
                    loadHomeData(false);
                }
            }

        });
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        areaLayout = (LinearLayout) contentView.findViewById(R.id.arealayout);
        areaLayout.setOnClickListener(this);
        localTipView = (TextView) contentView.findViewById(R.id.tv_local_tip);
        homeAddressTipLayout = (RelativeLayout) contentView.findViewById(R.id.home_address_tip);
        homeAddressTipLayout.setOnClickListener(this);
        homeAddressTip = (TextView) contentView.findViewById(R.id.tv_home_address_tip);
        localTipLabel = (TextView) contentView.findViewById(R.id.tv_local_tip);
        locationTranLayer = contentView.findViewById(R.id.location_tran);
        localTipLabel.bringToFront();
        gotopView = (ImageView) contentView.findViewById(R.id.gotop);
        gotopView.setVisibility(View.GONE);
        gotopView.setOnClickListener(this);

        deviceWidth = DeviceUtils.getScreenSize(hostActivity)[0];
        deviceHeight = DeviceUtils.getScreenSize(hostActivity)[1];
        scrollThreshold = deviceHeight + deviceWidth * 4 / 10 + DeviceUtils.dpToPx(hostActivity, 18.0F);
        gotopScrollLimit = XstoreApp.screenHeight - DeviceUtils.dpToPx(hostActivity, 95.0F) - DisplayUtils.getStatusBarHeight(hostActivity);

        mainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.debug("@TAG", "onScrolled==");
                if (refreshLayout.isRefreshing()) {
                    Logger.debug("@TAG", "isRefreshing==");
                    return;
                }

                int totalHeight = getScrolledHeight();
                Logger.debug("@TAG", "totalHeight==" + totalHeight);
                if (totalHeight > 0) {
                    hideLocalTip();
                }
                if (redPacketView.getVisibility() == View.VISIBLE) {
                    redPacketView.startAnimation(redPacketAnimation);
                }
                if (totalHeight > gotopScrollLimit) {
                    gotopView.setVisibility(View.VISIBLE);
                } else {
                    gotopView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Logger.debug("@TAGa", "newState==" + newState);
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    RecyclerView recycler = recyclerView;

                    RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();

                    View lastVisibleChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                    if (lastVisibleChild != null) {
                        int lastVisibleView = lastVisibleChild.getBottom();//底部到recycleview顶点的距离
                        int recyclerViewBottom = recycler.getBottom() - recycler.getPaddingBottom();
                        int i = layoutManager.getPosition(lastVisibleChild);
                        int j = layoutManager.getItemCount() - 1;

                        if (lastVisibleView == recyclerViewBottom && i == j) {
                            if (footerState == LoadingFooter.FooterState.Loading) {
                                Logger.debug("@TAGa", "the state is Loading, just wait..");
                                return;
                            }
                            if (!allLoaded) {
                                loadHomeData(false);

                            } else {
                                HomeFragment2.this.setFooterState(LoadingFooter.FooterState.TheEnd);
                            }
                        }
                    }
                }
            }
        });

    }

    int deviceWidth = 0;
    int deviceHeight = 0;
    int scrollThreshold = 0;
    int gotopScrollLimit = 0;

    private void checkLoadMore(RecyclerView recycler) {
        RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
        View lastVisibleChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
        if (lastVisibleChild != null) {
            int lastVisibleView = lastVisibleChild.getBottom();//底部到recycleview顶点的距离
            int recyclerViewBottom = recycler.getBottom() - recycler.getPaddingBottom();
            int recycleHeight = recycler.getHeight();
            Logger.debug("@TAG", "lastChildBottom==" + lastVisibleView);
            Logger.debug("@TAG", "recyclerBottom==" + recycleHeight);
            Logger.debug("@TAG", "recyclerBottomAAAAAAA==" + recyclerViewBottom);
            Logger.debug("@TAG", "isAll==" + allLoaded);
            if (lastVisibleView < recycleHeight && !allLoaded) {
                if (footerState == LoadingFooter.FooterState.Loading) {
                    Logger.debug("@TAG", "the state is Loading, just wait..");
                    return;
                }
                if (!allLoaded) {
                    loadHomeData(false);

                } else {
                    HomeFragment2.this.setFooterState(LoadingFooter.FooterState.TheEnd);
                }
                return;
            }
        }
    }

    protected void setFooterState(LoadingFooter.FooterState state) {
        footerState = state;
        hostActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateFooter();
            }
        });

    }

    protected void updateFooter() {
        if (adapter != null && adapter.footerHolder != null) {
            adapter.footerHolder.showState(footerState);
        }
    }

    private int getScrolledHeight() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mainRecycler.getLayoutManager();

        int currPos = layoutManager.findFirstVisibleItemPosition();
        int totalHeight = 0;

        if (mainRecycler.getChildCount() > 0) {
            View view = mainRecycler.getChildAt(0);
            if (view != null) {
                totalHeight = (currPos + 1) * view.getHeight() - layoutManager.getDecoratedBottom(view);
            }
        }
        return totalHeight;
    }

    private void hideLocalTip() {
        if (locationTranLayer.getVisibility() == View.VISIBLE) {
            localTipView.setVisibility(View.GONE);
            locationTranLayer.setVisibility(View.GONE);
        }
    }

    private void showDeliveryTip(String text) {
        if (ParamBuilder.getBoolean("addressHasChanged")) {
            localTipView.setVisibility(View.VISIBLE);
            locationTranLayer.setVisibility(View.VISIBLE);
            ParamBuilder.putBoolean("addressHasChanged", false);
        }
        localTipView.setText(text);
        ((TextView) areaLayout.findViewById(R.id.area)).setText(text);
    }

    private void initLocation() {
        if (hostActivity != null) {
            IntentFilter f = new IntentFilter();
            f.addAction("ACTION_UPDATE_ADDRESS");
            f.setPriority(Integer.MAX_VALUE);
            HomeFragment.registerAppReceiver(hostActivity, addressChangeReceiver, f);
        }

        AddressInfoBean cachedAddressInfo = LocationHelper.getSavedAddress();
        int status = 0;
        boolean addressInvalid = LocationHelper.isAddressInvalid(cachedAddressInfo);

        if (addressInvalid) {

            status = 1;
            updateAddressTip(cachedAddressInfo, null, status);
        } else {
            status = 3;
            updateAddressTip(cachedAddressInfo, null, status);
        }
        //判断是否权限被拒绝
        boolean isPermissionDenied = PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.isPermissionDenied(hostActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (isPermissionDenied) {
            pendingLocation = true;
            if (addressInvalid) {
                status = 2;
                updateAddressTip(cachedAddressInfo, null, status);
            }
        } else {
            locationHelper = LocationHelper.getInstance();
            locationHelper.addListener(locationCallback);
            locationHelper.startLocation(10 * 1000);
        }
    }


    private LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocated(LocationBean location) {
            locationHelper.stopLocation();
            retryCount = 3;
            AddressInfoBean cachedAddressInfo = LocationHelper.getSavedAddress();
            boolean addressInvalid = LocationHelper.isAddressInvalid(cachedAddressInfo);
            if (!addressInvalid) {
                updateAddressTip(cachedAddressInfo, null, 3);
            } else {

                updateAddressTip(null, location, 4);
                HashMap<String, String> params = new HashMap<>();
                params.put("lat", String.valueOf(location.getLat()));
                params.put("lon", String.valueOf(location.getLon()));
                setLoadingVisible(true);
                LocationHelper.setCachedLocation(location);
                RequestSender.sendRequest((BaseActivity) getActivity(), new AddressChangeCallback(), 0, "7fresh.ware.changeAddress", params, true, 1016);
            }

            if (hostActivity != null) {
                Intent intent = new Intent("location_callback_broadcast");
                hostActivity.sendBroadcast(intent);
            }
            locationHelper.removeListener(this);
        }

        @Override
        public void onError(int code, String error) {
            locationHelper.stopLocation();
            retryCount--;
            if (retryCount > 0) {
                locationHelper.startLocation(10 * 1000);
                Logger.info("LocationHelper", "重试：" + (3 - retryCount));
                AddressInfoBean cachedAddressInfo = LocationHelper.getSavedAddress();
                updateAddressTip(cachedAddressInfo, null, 3);
            } else {
                locationHelper.removeListener(this);
                AddressInfoBean cachedAddressInfo = LocationHelper.getSavedAddress();
                if (LocationHelper.isAddressInvalid(cachedAddressInfo)) {
                    updateAddressTip(cachedAddressInfo, null, 3);
                    if (LocationHelper.shouldShowLocationPrompt(getContext()))
                        setAddressTipVisible(true, R.string.fresh_address_open_location_switch);
                    else {
                        String storeIdStr = CartParams.getStoreId();
                        try {
                            if (!TextUtils.isEmpty(storeIdStr) && Integer.parseInt(storeIdStr) > 0)
                                setAddressTipVisible(false, R.string.fresh_address_not_support_delivery);
                            else
                                setAddressTipVisible(true, R.string.fresh_address_not_support_delivery);
                        } catch (Exception e) {
                            e.printStackTrace();
                            setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
                            refreshAddress();
                        }
                    }
                } else {
                    refreshAddress();
                }
            }
        }
    };

    /**
     * @param location
     * @param status   1:正在定位  2：定位失败 3：收货地址  4:定位地址
     */
    private void updateAddressTip(AddressInfoBean location, LocationBean locationBean, int status) {

        if (!isAdded())
            return;
        String tip;
        switch (status) {

            case 1://正在定位
                tip = "送至:定位中...";
                showDeliveryTip(tip);
                break;

            case 2://定位失败
                tip = "送至:定位失败";
                showDeliveryTip(tip);
                break;
            case 3://收货地址

                if (location == null) {
                    updateAddressTip(null, null, 2);
                    break;
                } else {
                    if (!TextUtils.isEmpty(location.getAddressExt())) {
                        tip = "送至:" + location.getAddressExt();
                        showDeliveryTip(tip);
                    } else if (!TextUtils.isEmpty(location.getWhere())) {
                        tip = "送至:" + location.getWhere();
                        showDeliveryTip(tip);
                    } else if (!TextUtils.isEmpty(location.getAddressSummary())) {
                        tip = "送至:" + location.getAddressSummary();
                        showDeliveryTip(tip);
                    } else {
                        updateAddressTip(null, null, 2);
                        break;
                    }
                    setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
                    break;
                }

            case 4://定位地址
                if (locationBean == null) {
                    updateAddressTip(null, null, 2);
                    break;
                } else {
                    if (!TextUtils.isEmpty(locationBean.getPoiName())) {
                        tip = "送至:" + locationBean.getPoiName();
                        showDeliveryTip(tip);
                    } else if (!TextUtils.isEmpty(locationBean.getDistrict())) {
                        tip = "送至:" + locationBean.getDistrict();
                        showDeliveryTip(tip);
                    } else if (!TextUtils.isEmpty(locationBean.getCity())) {
                        tip = "送至:" + locationBean.getCity();
                        showDeliveryTip(tip);
                    } else if (!TextUtils.isEmpty(locationBean.getCountry())) {
                        tip = "送至:" + locationBean.getCountry();
                        showDeliveryTip(tip);
                    } else {
                        updateAddressTip(null, null, 2);
                        break;
                    }
                    break;
                }

            default:
                break;
        }

    }

    private boolean popupTriggered = false;
    //监听地址切换广播
    private BroadcastReceiver addressChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("ACTION_UPDATE_ADDRESS".equals(action)) {
                    refreshAddress();

                    if (lastAddress == null || !lastAddress.equals(CartParams.getStoreId())) {
                        Log.d("新版fagment", "myReceiver");
                        resetHomePage();
                        loadHomeData(true);
                    }
                    Logger.info("DefaultAddressListener", "ReceiveBroadcast:DynamicFragment");
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hostActivity != null) {
            if (addressChangeReceiver != null) {
                hostActivity.unregisterReceiver(addressChangeReceiver);
            }
            if (bikeInfoReceiver != null) {
                hostActivity.unregisterReceiver(bikeInfoReceiver);
            }
        }
        if (locationHelper != null) {
            locationHelper.removeListener(locationCallback);
        }
        EventBus.getDefault().unregister(this);
    }

    private void setLoadingVisible(boolean visible) {
        loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private BaseEntityFloorItem.FloorsBean pendingFloor;

    private void showPopAd(BaseEntityFloorItem.FloorsBean floor) {
        String tempPopFloorTodayPicUrl = ParamBuilder.getString("showpopad" + homeData.getStoreId());
        if (isPopAdShownToday() && tempPopFloorTodayPicUrl.equals(floor.getImage())) {
            return;
        }
        if (hostActivity == null || hostActivity.isFinishing())
            return;
        try {
            if (!popupBlocked) {
                CouponPopup popup = new CouponPopup(hostActivity, floor);
                popup.show(hostActivity.findViewById(android.R.id.content));
                ParamBuilder.putString("showpopad" + homeData.getStoreId(), floor.getImage());
                popAdShown = true;
                ParamBuilder.putString("lastpopdata" + homeData.getStoreId(), todayDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean bindFloorList() {
        List<BaseEntityFloorItem.FloorsBean> adapterItems = new ArrayList<BaseEntityFloorItem.FloorsBean>();
        redPacketView.clearAnimation();
        hasPendingPopup = false;
        popupTriggered = false;
        boolean apped = false;
        if (homeData == null || homeData.getFloors() == null || getActivity() == null)
            return apped;
        apped = startFloor == 0;
        List<BaseEntityFloorItem.FloorsBean> temp = homeData.getFloors();
        if (homeData.getRemainingFloor() > 0) {
            allLoaded = false;
            startFloor = endFloor + 1;
            endFloor = startFloor + 4;

        } else {
            allLoaded = true;
        }

        for (int i = 0; i < temp.size(); i++) {
            final BaseEntityFloorItem.FloorsBean entity = temp.get(i);
            if (entity == null || entity.getFloorType() == 4)
                continue;
            if (entity.getFloorType() == 21 && !popAdShown) {
                if (entity.getPopCondition() == 1) {
                    if (LoginHelper.getHelper().isExistsA2() && LoginHelper.getHelper().isExistsUserInfo()) {
                        showPopAd(entity);
                    }
                } else if (entity.getPopCondition() == 2) {
                    hasPendingPopup = true;
                    handleRedPacketFloor(entity);

                } else {
                    showPopAd(entity);
                }
            } else if (entity.getFloorType() == 21 && entity.getPopCondition() == 2) {
                hasPendingPopup = true;
                handleRedPacketCondition(entity);
            } else {
                classifyFloor(temp, adapterItems, i, entity);
            }
        }
        if (!hasPendingPopup) {
            String lastPopPicUrl = ParamBuilder.getString(AppConstants.redPacketStoreIdImgKey + homeData.getStoreId());
            ParamBuilder.putInt(AppConstants.redPacketStatusKey + homeData.getStoreId() + lastPopPicUrl, -1);
            if (redPacketView.getVisibility() == View.VISIBLE) {
                redPacketView.setVisibility(View.GONE);
            }
        }

        if (allLoaded) {
            BaseEntityFloorItem.FloorsBean floorsBean = new BaseEntityFloorItem.FloorsBean();
            floorsBean.setFloorType(702);
            adapterItems.add(floorsBean);
        }
        HomeFragment2.this.setFooterState(LoadingFooter.FooterState.Normal);
        Logger.debug("@TAG", "floors==" + adapterItems.size());
        if (apped) {
            adapter.setFloors(adapterItems);
        } else {
            adapter.appendFloors(adapterItems);
        }
        return apped;
    }

    private void classifyFloor(List<BaseEntityFloorItem.FloorsBean> temp, List<BaseEntityFloorItem.FloorsBean> adapterItems, int i, BaseEntityFloorItem.FloorsBean entity) {
        switch (entity.getFloorType()) {
            case 1:
                if (entity.getItems() == null || entity.getItems().size() <= 0) {
                    break;
                }
                adapterItems.add(entity);
                break;
            case 2:
            case 3:
            case 23:
                if (entity.getItems() == null || entity.getItems().size() <= 0) {
                    break;
                }
                adapterItems.add(entity);
                break;
            case 5:
                if (entity.getItems() == null || entity.getItems().size() <= 0) {
                    break;
                }
                adapterItems.add(entity);
                break;
            case 6:
                if (entity.getItems() == null || entity.getItems().size() <= 0) {
                    break;
                }
                for (int j = 0; j < entity.getItems().size(); j++) {
                    BaseEntityFloorItem.FloorsBean productFloor = new BaseEntityFloorItem.FloorsBean();
                    productFloor.setFloorType(6);
                    List<BaseEntityFloorItem.FloorsBean.ItemsBean> itemList = new ArrayList<BaseEntityFloorItem.FloorsBean.ItemsBean>();
                    itemList.add(entity.getItems().get(j));
                    productFloor.setItems(itemList);
                    adapterItems.add(productFloor);
                }
                break;
            case 7:
                if (entity.getItems() == null || entity.getItems().size() <= 0) {
                    break;
                }
                if (entity.getHorizontalScrollIndicator() == 0) {//拆成每行一个商品楼层加入
                    for (int j = 0; j < entity.getItems().size(); j++) {
                        BaseEntityFloorItem.FloorsBean productFloor = new BaseEntityFloorItem.FloorsBean();
                        productFloor.setFloorType(700);
                        List<BaseEntityFloorItem.FloorsBean.ItemsBean> itemList = new ArrayList<BaseEntityFloorItem.FloorsBean.ItemsBean>();
                        if (j == 0) {
                            BaseEntityFloorItem.FloorsBean floorNameFloor = new BaseEntityFloorItem.FloorsBean();
                            floorNameFloor.setFloorType(701);
                            floorNameFloor.setImage(entity.getImage());
                            floorNameFloor.setFirstTitle(entity.getFirstTitle());
                            floorNameFloor.setSencondTitle(entity.getSencondTitle());
                            floorNameFloor.setThirdTitle(entity.getThirdTitle());
                            floorNameFloor.setAction(entity.getAction());


                            adapterItems.add(floorNameFloor);
                        }
                        itemList.add(entity.getItems().get(j));
                        productFloor.setItems(itemList);
                        adapterItems.add(productFloor);
                    }
                } else if (entity.getHorizontalScrollIndicator() == 1) {
                    adapterItems.add(entity);
                }
                break;
            default:
                adapterItems.add(entity);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (FastClickUtil.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.search_other:
                requestHomeData(true);
                break;
            case R.id.msg_btn:
                // 跳转消息中心页面
                MessageCenterActivity.start((BaseActivity) getActivity());
                break;
            case R.id.arealayout:
                AddressReceiverActivity.startWithType(getActivity(), 1);
                break;
            case R.id.scan_barcode_btn:
                // 扫一扫
                ScanActivity.launch((BaseActivity) getActivity());
                break;
            case R.id.search_rl:
                // 搜索页面
                SearchActivity.start((BaseActivity) getActivity(), "");
                break;
            case R.id.gotop:
                mainRecycler.scrollToPosition(0);
                break;
            case R.id.home_address_tip://首页根地址无法配送点击
                String addressTip = homeAddressTip.getText().toString();
                if (isAdded()) {
                    if (getString(R.string.fresh_address_open_location_switch).equals(addressTip)) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    } else if (getString(R.string.fresh_address_not_support_delivery).equals(addressTip))
                        AddressReceiverActivity.startWithType(getActivity(), 1);
                }
                break;
            case R.id.home_red_packet_iv:
                onRedPacketClick();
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

    class BikeInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                UpcBean.BikeInfoBean bikeInfoBean = (UpcBean.BikeInfoBean) intent.getSerializableExtra("bikeInfoBean");
                if (bikeInfoBean == null)
                    uiHandler.sendEmptyMessage(13);
                else {
                    switch (bikeInfoBean.getStatus()) {
                        case 0:
                            if (selfShopCartFloat != null)
                                selfShopCartFloat.setVisibility(View.GONE);
                            break;
                        case 3:
                            if (selfShopCartFloat != null) {
                                selfShopCartFloat.setVisibility(View.VISIBLE);
                                selfShopCartFloat.setStatus(bikeInfoBean);
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
        }
    }

    @Override
    protected void refreshFragment() {
        super.refreshFragment();

        AnalyticsTracker.trackPage(this, "0001", toString(), "", "");
    }

    private void setAddressTipVisible(boolean visible, int tipTextId) {
        Logger.info("http", " vis:" + visible + " tip" + tipTextId);
        if (visible) {
            homeAddressTipLayout.setVisibility(View.VISIBLE);
            if (tipTextId > 0 && isAdded())
                homeAddressTip.setText(getString(tipTextId));
        } else if (!LocationHelper.shouldShowLocationPrompt(getContext())) {
            homeAddressTipLayout.setVisibility(View.GONE);
        } else if (tipTextId > 0 && isAdded()) {
            homeAddressTip.setText(getString(tipTextId));
            homeAddressTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private class BikeInfoCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult response) {
            try {
                JSONObject jsonObject = new JSONObject(response.getBody());
                JSONObject data;

                if (jsonObject.isNull("data")) {
                    data = null;
                } else {
                    data = jsonObject.getJSONObject("data");
                }
                int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");

                if (code == 0 && data != null) {
                    Gson gson = new Gson();
                    UpcBean upcBean = gson.fromJson(data.toString(), new TypeToken<UpcBean>() {
                    }.getType());
                    if (upcBean != null && upcBean.getBikeInfo() != null) {
                        Message msg = new Message();
                        msg.what = 14;
                        msg.obj = upcBean.getBikeInfo();
                        uiHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
        }

        @Override
        public void onComplete() {
        }
    }

    public boolean isPopAdShownToday() {
        String lastPopDateStr = ParamBuilder.getString("lastpopdata" + homeData.getStoreId());
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = sdf.format(date).toString();
        if (lastPopDateStr.equals(todayDate)) {
            return true;
        }
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !firstResume) {
            if (needsRefresh()) {
                lastPin = LoginHelper.getHelper().getPin();
                lastAddress = CartParams.getStoreId();
                resetHomePage();
                loadHomeData(true);
            }

            loadMsgUnread();

            refreshAddress();
        }
    }

    @Override
    public void onDestroyView() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(RedPacketBean redPacketBean) {
        popupTriggered = false;
        saveRedPacketStatus(pendingFloor, redPacketBean.getStatus());
        ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);
        int currentVisibility = redPacketView.getVisibility();
        int newVisibility = redPacketBean.getStatus() == 0 ? View.VISIBLE : View.GONE;
        if (newVisibility != currentVisibility) {

            redPacketView.setVisibility(newVisibility);
        }
        if (redPacketView.getVisibility() == View.GONE) {
            redPacketView.clearAnimation();
        }
    }

    private void onRedPacketClick() {
        ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, false);
        if (!LoginHelper.isLoggedIn()) {
            LoginActivity.start(hostActivity);
        } else {
            showRedPacketPopup();
        }
        AnalyticsTracker.trackEvent("201708241|68", "", "", null);
    }

    private void showRedPacketPopup() {
        CouponPopup popup = new CouponPopup(hostActivity, pendingFloor, true);
        popup.show(hostActivity.findViewById(android.R.id.content));
    }


    private void handleRedPacketFloor(BaseEntityFloorItem.FloorsBean floor) {
        pendingFloor = floor;
        String tempPopFloorTodayPicUrl = ParamBuilder.getString("showpopad" + homeData.getStoreId());
        int redPkStatus = getRedPacketStatus(floor, -1);
        if (isPopAdShownToday() && TextUtils.equals(tempPopFloorTodayPicUrl, floor.getImage())) {
            if (redPkStatus == 0) {
                redPacketView.setVisibility(View.VISIBLE);
            } else {
                redPacketView.setVisibility(View.GONE);
            }
        } else {
            showPopAd(floor);
            popupTriggered = true;
            saveRedPacketStatus(pendingFloor, 0);
            ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);
            redPacketView.setVisibility(View.GONE);
        }

    }

    private void handleRedPacketCondition(BaseEntityFloorItem.FloorsBean floor) {
        pendingFloor = floor;
        boolean isNotGetRedPk = ParamBuilder.getBoolean(AppConstants.isNotGetRedPacketKey);
        int redPkStatus = getRedPacketStatus(floor, -1);
        if (redPkStatus == 0) {
            if (!popupTriggered) {
                redPacketView.setVisibility(View.VISIBLE);
            }
            if (!isNotGetRedPk && !popupBlocked) {
                showRedPacketPopup();
            }
        } else {
            redPacketView.setVisibility(View.GONE);
        }
        ParamBuilder.putBoolean(AppConstants.isNotGetRedPacketKey, true);
    }

    private void saveRedPacketStatus(BaseEntityFloorItem.FloorsBean floor, int status) {
        if (floor == null || floor.getImage() == null) {
            return;
        }
        ParamBuilder.putInt(AppConstants.redPacketStatusKey + homeData.getStoreId() + floor.getImage(), status);
        ParamBuilder.putString(AppConstants.redPacketStoreIdImgKey + homeData.getStoreId(), floor.getImage());
    }

    private int getRedPacketStatus(BaseEntityFloorItem.FloorsBean floor, int defaultValue) {
        return floor == null || floor.getImage() == null ? defaultValue : ParamBuilder.getInt(AppConstants.redPacketStatusKey + homeData.getStoreId() + floor.getImage(), defaultValue);
    }

    private void parseHomeData(final String hd) {
        if (TextUtils.isEmpty(hd)) {
            uiHandler.obtainMessage(1).sendToTarget();
        } else {
            int result = 0;
            try {
                JSONObject json = new JSONObject(hd);
                result = json.isNull("ret") ? 0 : json.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debug("parseHomePageData", "ret===" + result);
            FloorItemResponse response = new FloorItemResponse(hostActivity);
            response.parse(hd);
            homeData = response.getData();
            if (homeData == null || homeData.getFloors() == null) {
                uiHandler.obtainMessage(1).sendToTarget();
            } else {
                if (result == 700) {
                    homeData.setRemainingFloor(0);
                }
                uiHandler.obtainMessage(0).sendToTarget();
            }
        }
    }

    private class AddressChangeCallback implements HttpGroup.ResultCallback {

        @Override
        public void onResponse2(HttpResult response) {
            ChangeAddressResponse data = new ChangeAddressResponse(getActivity());
            data.parse(response.getBody());
            ChangeAddressBean changeAddressBean = data.getData();

            if (changeAddressBean != null && changeAddressBean.getWareInfo() != null) {
                int storeId = changeAddressBean.getWareInfo().getStoreId();
                if (!changeAddressBean.getWareInfo().isIsInvalid()) {
                    LocationBean location = LocationHelper.getCachedLocation();
                    if (location == null)
                        LocationHelper.saveAddress(null, String.valueOf(storeId));
                    else {
                        AddressInfoBean locationAddress = new AddressInfoBean();
                        locationAddress.setAddressId(-2);
                        locationAddress.setLat(String.valueOf(location.getLat()));
                        locationAddress.setLon(String.valueOf(location.getLon()));
                        locationAddress.setAddressExt(location.getPoiName());
                        locationAddress.setStoreId(storeId);
                        locationAddress.setSupportDelivery(true);
                        LocationHelper.saveAddress(locationAddress, String.valueOf(storeId));
                    }
                    if (storeId > 0) {

                        resetHomePage();
                        loadHomeData(true);
                    } else {
                        setLoadingVisible(false);
                    }
                    setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
                } else {
                    setLoadingVisible(false);
                    setAddressTipVisible(true, R.string.fresh_address_not_support_delivery);
                }
            } else {
                setLoadingVisible(false);
                setAddressTipVisible(true, R.string.fresh_address_not_support_delivery);
            }
        }

        @Override
        public void onError2(HttpError error) {

        }

        @Override
        public void onComplete() {

        }
    }


}
