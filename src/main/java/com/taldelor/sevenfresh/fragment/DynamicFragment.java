/*
 * Builds the home screen from home data fetched for the current cart store key, with an address
 * bar, search, scan and message buttons, pull-to-refresh, a title that collapses on scroll and a
 * cart float driven by broadcasts. onResume and onHiddenChanged decide whether to reload, by
 * checking for missing modules, a changed store key or, when shown, a changed pin. requestHomeData
 * may first run a new-user check whose callback continues the load. DynamicHomeCallback parses the
 * response on a worker thread and posts message 3, so handler calls renderModules on the main
 * thread. homeData, areaId and handler are shared by these paths, and handler lives only as long
 * as the view.
 */
package com.taldelor.sevenfresh.fragment;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup.ResultCallback;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.DnsRecord;
import com.jd.http.group.Logger;
import com.jd.http.group.ParamBuilder;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.MessageCenterActivity;
import com.taldelor.sevenfresh.activity.ScanActivity;
import com.taldelor.sevenfresh.activity.SearchActivity;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.AddressInfoBean;
import com.taldelor.sevenfresh.bean.BaseModle;
import com.taldelor.sevenfresh.bean.DynamicHomeObj;
import com.taldelor.sevenfresh.bean.UpcBean;
import com.taldelor.sevenfresh.h.index.HomeApi;
import com.taldelor.sevenfresh.h.message.MessageApi;
import com.taldelor.sevenfresh.map.LocationBean;
import com.taldelor.sevenfresh.map.LocationCallback;
import com.taldelor.sevenfresh.map.LocationHelper;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.DynamicViewFactory;
import com.taldelor.sevenfresh.util.StringHelper;
import com.taldelor.sevenfresh.widget.ScrollViewExtend;
import com.taldelor.sevenfresh.widget.SelfShopCartFloat;

import java.util.List;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONObject;

/**
 * 7fresh版首页。收货地址定位、搜索、扫码、购物车、动态模块
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class DynamicFragment extends BaseFragment implements View.OnClickListener {
    private String userPin;
    // Static, so it is shared by every instance; it is reset to false each time a view is created.
    public static boolean homeLoaded = false;
    // When true, home data is read from a bundled asset instead of the network, both on a normal
    // load and on pull-to-refresh.
    private boolean useLocalData;
    // Makes requestHomeData return at once while set; both NewUserCallback outcomes clear it.
    private boolean loadingInProgress;
    private PtrClassicFrameLayout refreshLayout;
    ScrollViewExtend scrollView;
    private LinearLayout moduleContainer;
    // Replaced from a worker thread in DynamicHomeCallback, then read on the main thread by
    // renderModules and by the reload checks in onResume and onHiddenChanged.
    private DynamicHomeObj homeData;
    // Copied from homeData.getTime() on each render.
    private long lastUpdateTime;
    private View loadingView;
    private View noDataView;
    private TextView searchOtherText;
    private LinearLayout areaLayout;
    private RelativeLayout addressTipLayout;
    private TextView addressTipText;
    private TextView areaText;
    private LocationHelper locationHelper;
    private SelfShopCartFloat shopCartFloat;
    ImageView titleImageInvisible;
    ImageView titleTextImage;
    // Static copies of the XstoreApp screen size, refreshed in onCreateView.
    public static int screenWidth;
    public static int screenHeight;
    // Cart key the current home data belongs to. It is compared with CartParams.getStoreId() on
    // resume and on show to detect an address switch.
    private String areaId;
    private BroadcastReceiver addressReceiver;
    private CartUpdateReceiver cartReceiver;
    private View rootView;
    private ImageView msgRedDot;
    private Handler handler;
    // Screen height minus 44+44+30+22 = 140 dp of fixed bars; e.g. a 1920 px screen where 140 dp
    // is 420 px gives 1500 px.
    private int contentMinHeight;
    private RelativeLayout msgButton;
    // Passed to MessageApi.getMessageInfoList by requestCartInfo.
    ResultCallback homeCallback;
    private ImageView scanButton;
    private ImageView searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenWidth = XstoreApp.screenWidth;
        screenHeight = XstoreApp.screenHeight;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // ADJUST_NOTHING keeps the window from resizing or panning when a soft keyboard
                // opens over this screen.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            }
        }
        // Inflated without a parent, which is why InflateParams is suppressed on the class; the
        // fragment container supplies the layout params.
        rootView = inflater.inflate(R.layout.activity_home_layout, null);
        // Built with each view, as onDestroyView drops it. Message 3: homeData was replaced.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    renderModules();
                }
            }
        };
        // initViews must come before initLocation, which writes areaText, and before the cart
        // receiver, which uses shopCartFloat.
        initViews();
        initLocation();
        loadPin();  //记住账号，以便初始化处理
        homeLoaded = false;
        cartReceiver = new CartUpdateReceiver();
        //注册购物车凑单浮层更新广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_self_cart_float_broadcast");
        // Maximum priority places this receiver first when the action is sent as an ordered
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        // The host activity unregisters it again in onDestroy.
        HomeFragment.registerAppReceiver(getActivity(), cartReceiver, filter);
        return rootView;
    }

    private void loadPin() {
        // Snapshot of the logged-in pin; onHiddenChanged reloads when the current pin differs from
        // it.
        userPin = LoginHelper.getHelper().getPin();
    }

    // fromOnResume only decides whether the full-screen loading view is shown first;
    // pull-to-refresh passes false so that only the refresh header is visible.
    private void requestHomeData(boolean fromOnResume) {
        if (loadingInProgress) {
            return;
        }
        if (fromOnResume) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // A logged-in user without a stored true flag gets a new-user check first, and
        // NewUserCallback continues the load; otherwise the load starts at once. The key is the
        // pin plus "isNewUser", so each account has its own flag. A stored false and a missing
        // flag both read false, so the check runs before each load until the account is flagged as
        // new.
        if (LoginHelper.isLoggedIn() && !ParamBuilder.getBoolean(LoginHelper.getHelper().getPin() + "isNewUser")) {
            HomeApi.checkNewUser((BaseActivity) getActivity(), new NewUserCallback(), 0);
        } else {
            if (useLocalData) {
                loadLocalHomeData();
            } else {
                requestHomeDataByArea();
            }
        }
    }

    private void requestHomeDataByArea() {
        String cartKey = CartParams.getStoreId();
        // The same store key fills both key parameters of loadIndex.
        HomeApi.loadIndex((BaseActivity) getActivity(), new DynamicHomeCallback(), cartKey, 0, cartKey);
    }

    private void loadLocalHomeData() {
        Context context = XstoreApp.initComponents();
        // Read through the application context, so it does not depend on the fragment being
        // attached.
        String testJson = StringHelper.readAssetFile(context, "tuodiye.json"); //读取本地首页数据
        try {
            JSONObject testObject = new JSONObject(testJson);
            DnsRecord dnsRecord = new DnsRecord(testObject);
            // Checked after parsing, so no module views are built for a detached or finishing
            // activity.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            homeData = new DynamicHomeObj(dnsRecord, getActivity());
            renderModules();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 此处处理当切换收货地址后,首页刷新的问题
        if (((homeData == null || (homeData != null && homeData.getModules().size() < 1))
                || ((!TextUtils.isEmpty(areaId)) && !areaId.equals(CartParams.getStoreId()))
                || TextUtils.isEmpty(areaId))) {
            // The reload runs when there are no modules, when areaId is empty, or when it differs
            // from the current key. For example, areaId "A" with current key "B" reloads, while
            // equal keys with modules skip the request. areaId is updated before the request, so a
            // second resume does not start the same reload again.
            if (!isHidden()) {
                areaId = CartParams.getStoreId();
                requestHomeData(true);
            }
        }
        if (!isHidden()) {
            // Cart and message info and the address text are refreshed on every visible resume,
            // even when the home data is kept.
            requestCartInfo();
            refreshAddressText();


        }
        handler.sendEmptyMessage(13);
    }

    private void requestCartInfo() {
        // Sends MessageApi.getMessageInfoList; the response goes to homeCallback.
        MessageApi.getMessageInfoList((BaseActivity) getActivity(), homeCallback, 1, 0);
    }

    // A valid saved address shows its text, or a red "定位失败" when that text is empty. Otherwise the
    // order is: empty saved text shows the failure, address id -2 shows the saved text, and then
    // the located POI name is shown. If none of these apply, the text stays as it was.
    private void refreshAddressText() {
        AddressInfoBean addressBean = LocationHelper.getSavedAddress();
        LocationBean locationBean = LocationHelper.getCurrentLocation();
        //如果没配送地址，就显示定位地址
        if (!LocationHelper.isAddressInvalid(addressBean)) {
            if (addressBean != null && TextUtils.isEmpty(addressBean.getAddressExt())) {
                areaText.setTextColor(getResources().getColor(R.color.tv_order_detail_weight_no_enough_color));
                areaText.setText("定位失败");
            } else {
                areaText.setTextColor(getResources().getColor(R.color.color_252525));
                if (addressBean != null) {
                    areaText.setText(addressBean.getAddressExt());
                }
            }
            // Passing false still shows the location-switch tip when shouldShowLocationPrompt is
            // true, because setAddressTipVisible checks that itself.
            setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
        } else {
            if (addressBean != null && TextUtils.isEmpty(addressBean.getAddressExt())) {
                areaText.setTextColor(getResources().getColor(R.color.tv_order_detail_weight_no_enough_color));
                areaText.setText("定位失败");
            } else if (addressBean != null && addressBean.getAddressId() == -2) {
                areaText.setTextColor(getResources().getColor(R.color.color_252525));
                areaText.setText(addressBean.getAddressExt());
            } else if (locationBean != null) {
                areaText.setTextColor(getResources().getColor(R.color.color_252525));
                //如果没有获取到缓存地址，就显示定位地址
                areaText.setText(locationBean.getPoiName());
            }
            //检测定位服务开关是否开启
            if (LocationHelper.shouldShowLocationPrompt(getContext())) {
                setAddressTipVisible(true, R.string.fresh_address_open_location_switch);
            } else {
                setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
            }
        }
    }

    // Looks up every view from rootView and wires the listeners, so rootView must already be
    // inflated.
    private void initViews() {
        loadingView = rootView.findViewById(R.id.loading_layout);

        noDataView = rootView.findViewById(R.id.nodata);
        searchOtherText = (TextView) rootView.findViewById(R.id.search_other);
        searchButton = (ImageView) rootView.findViewById(R.id.search_btn);
        msgButton = (RelativeLayout) rootView.findViewById(R.id.msg_btn);
        msgRedDot = (ImageView) rootView.findViewById(R.id.iv_msg_unread_point);
        scanButton = (ImageView) rootView.findViewById(R.id.scan_barcode_btn);
        titleTextImage = (ImageView) rootView.findViewById(R.id.navigation_title_tv);
        shopCartFloat = (SelfShopCartFloat) rootView.findViewById(R.id.sscf);
        titleImageInvisible = (ImageView) rootView.findViewById(R.id.navigation_title_tv_invisiable);
        // A finished countdown posts message 13, the same message that onResume and the cart
        // receiver send.
        shopCartFloat.setCallback(new SelfShopCartFloat.CountdownCallback() {
            @Override
            public void onCountdownFinished() {
                handler.sendEmptyMessage(13);
            }
        });

        searchButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        searchOtherText.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.pullscrollview);
        moduleContainer = (LinearLayout) rootView.findViewById(R.id.container);
        scrollView = (ScrollViewExtend) rootView.findViewById(R.id.rotate_header_scroll_view);
        //下拉刷新 start
        //内容页可以滚动的判断
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when scrollView is at its top; scrollView is checked in
                // place of the content view the library passes in.
                return in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout refreshView) {
                // 下拉刷新数据
                if (useLocalData) {
                    loadLocalHomeData();
                } else {
                    requestHomeData(false);
                }
            }
        });
        // A resistance of 1.7 moves the header about 1/1.7 of the finger travel. Ratio 1.0
        // triggers once the header is pulled its full height.
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // False means the refresh fires on release past the threshold, not as soon as the
        // threshold is crossed. The header stays visible while the refresh runs.
        refreshLayout.setPullToRefresh(false);
        // Horizontal drags, such as swipes inside carousel modules, are not taken as pulls.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);

//下拉刷新 end

        //地址条
        areaLayout = (LinearLayout) rootView.findViewById(R.id.arealayout);
        areaLayout.setOnClickListener(this);
        areaText = (TextView) rootView.findViewById(R.id.area);

        addressTipLayout = (RelativeLayout) rootView.findViewById(R.id.home_address_tip);
        addressTipLayout.setOnClickListener(this);
        addressTipText = (TextView) rootView.findViewById(R.id.tv_home_address_tip);
        scrollView.setScrollViewListener(new ScrollViewExtend.ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 随滚动收起标题图片并淡出标题
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleImageInvisible.getLayoutParams();
                float titleOld = 0f;
                int[] by = DeviceUtils.getScreenSize(hostActivity);
                // The limit is screen width / 2.5 plus 39 dp in pixels; with a width of 1080 and
                // 39 dp = 117 px, the limit is 432 + 117 = 549.
                int limit = (int) ((by[0] / 2.5) + DeviceUtils.dpToPx(hostActivity, 34f + 5f));
                if (y < limit) {
                    // The image height shrinks linearly from 32 dp at y = 0 to 0 at the limit; for
                    // example, y = 274 of 549 leaves about 16 dp.
                    titleOld = ((float) y / (float) limit);
                    float titleNew = 1f - titleOld;
                    params.height = (int) (titleNew * DeviceUtils.dpToPx(XstoreApp.initComponents(), 32f));
                    params.addRule(RelativeLayout.RIGHT_OF);
                } else {
                    params.height = 0;
                    params.addRule(RelativeLayout.RIGHT_OF);
                }
                // At the very bottom, where child height minus viewport height equals scrollY, the
                // image is collapsed as well, because a short page can end before the limit.
                if (DynamicFragment.this.scrollView.getChildAt(0) != null && DynamicFragment.this.scrollView.getChildAt(0).getHeight() - DynamicFragment.this.scrollView.getHeight() == DynamicFragment.this.scrollView.getScrollY()) {
                    params.height = 0;
                    params.addRule(RelativeLayout.RIGHT_OF);
                }
                titleImageInvisible.setLayoutParams(params);

                int[] screenSize = DeviceUtils.getScreenSize(DynamicFragment.this.hostActivity);
                // navLimit is half the image limit, so the title fades twice as fast: alpha = 1 -
                // y / navLimit, e.g. y = 137 of 274 gives 0.5. Here scrollView is the listener's
                // parameter, which shadows the field; the field is reached as
                // DynamicFragment.this.scrollView.
                int navLimit = (int) ((screenSize[0] / 2.5) + DeviceUtils.dpToPx(DynamicFragment.this.hostActivity, 34f + 5f)) / 2;
                if (scrollView.getScrollY() < navLimit) {
                    float f = (float) y / (float) navLimit;
                    titleTextImage.setAlpha(1f - f);
                } else {
                    titleTextImage.setAlpha(0);
                }
            }

            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrollBottom() {

            }
        });
        contentMinHeight = XstoreApp.screenHeight - DeviceUtils.dpToPx(XstoreApp.initComponents(), 44 + 44 + 30 + 22); //140
    }

    // Registers the address receiver, shows the saved address or a placeholder, then subscribes
    // locationCallback and requests a single fix.
    private void initLocation() {
        //注册收货地址变更监听广播
        if (hostActivity != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_UPDATE_ADDRESS");
            filter.setPriority(Integer.MAX_VALUE);
            HomeFragment.registerAppReceiver(hostActivity, addressReceiver, filter);
        }

        AddressInfoBean addressBean = LocationHelper.getSavedAddress();
        // Only a valid saved address is shown right away; otherwise "定位中..." stays until
        // locationCallback calls refreshAddressText.
        if (!LocationHelper.isAddressInvalid(addressBean)) {
            areaText.setTextColor(getResources().getColor(R.color.color_252525));
            areaText.setText(addressBean.getAddressExt());
            setAddressTipVisible(false, R.string.fresh_address_open_location_switch);
        } else {
            areaText.setTextColor(getResources().getColor(R.color.color_252525));
            areaText.setText("定位中...");
        }

        locationHelper = LocationHelper.getInstance(); //获取地址
        // The cached location is cleared before locating, so refreshAddressText cannot show the
        // previous fix's POI name before the new one arrives.
        LocationHelper.setCurrentLocation(null);
        locationHelper.addListener(locationCallback);
        locationHelper.locateOnce();


    }

    // A fix, or its failure, shows in the address text.
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocated(LocationBean bean) {
            refreshAddressText();
        }

        @Override
        public void onError(int errCode, String desc) {
            // Errors take the same path, so the text falls back to whatever refreshAddressText
            // picks from the saved address and the cached location.
            refreshAddressText();
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location listener is removed before the hostActivity check because it does not need
        // the activity; the receivers do.
        if (locationHelper != null) {
            locationHelper.removeListener(locationCallback);
        }
        if (hostActivity == null) {
            return;
        }
        if (addressReceiver != null) {
            hostActivity.unregisterReceiver(addressReceiver);
        }
        if (cartReceiver != null) {
            hostActivity.unregisterReceiver(cartReceiver);
        }
    }

    /****************************************** 动态模块 ******************************************/
    private void renderModules() {
        if (homeData != null && homeData.getModules() != null && getActivity() != null) {
            moduleContainer.removeAllViews();
            lastUpdateTime = homeData.getTime();
            List<BaseModle> mlist = homeData.getModules();
            if (mlist != null) {
                boolean hasProduct = true;
                for (int i = 0; i < mlist.size(); i++) {
                    BaseModle modle = mlist.get(i);
                    if (modle != null) {
                        ((DynamicHomeObj.DynamicCMS) modle).setParentWidth((XstoreApp.screenWidth));
                        // Recomputed for each module: true only when its action-point list exists
                        // and is non-empty.
                        hasProduct = (((DynamicHomeObj.DynamicCMS) modle).getActionPoints() == null ? false : ((DynamicHomeObj.DynamicCMS) modle).getActionPoints().size() > 0);
                        DynamicViewFactory.getInstance(handler, "DynamicFragment").buildView(moduleContainer, (DynamicHomeObj.DynamicCMS) modle, getActivity(), hasProduct, "DynamicFragment");

                    }
                }
                DynamicViewFactory.getInstance(handler, "DynamicFragment").addBottomLogo(moduleContainer, getActivity()); //添加尾部logo
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_address_tip:
                String tipText = addressTipText.getText().toString();
                if (isAdded()) {
                    // The tip's action depends on its current text. The location-switch text opens
                    // the system location settings, and the not-supported-delivery text opens the
                    // address list with type 1. Any other text does nothing.
                    if (getString(R.string.fresh_address_open_location_switch).equals(tipText)) {
                        Intent intent4location = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        //此为设置完成后返回到获取界面
                        startActivityForResult(intent4location, 0);
                    } else if (getString(R.string.fresh_address_not_support_delivery).equals(tipText)) {
                        AddressReceiverActivity.startWithType(getActivity(), 1);
                    }
                }
                break;
            case R.id.search_other:
                // Requests home data directly, bypassing requestHomeData's guard, the new-user
                // check and the useLocalData switch.
                HomeApi.loadIndex((BaseActivity) getActivity(), new DynamicHomeCallback(), CartParams.getStoreId(), 0, CartParams.getStoreId());
                break;
            case R.id.msg_btn://跳转消息列表页
                MessageCenterActivity.start((BaseActivity) getActivity());
                break;
            case R.id.arealayout://跳转收货地址管理页
                AddressReceiverActivity.startWithType(getActivity(), 1);
                break;
            case R.id.scan_barcode_btn://跳转扫码页
                Logger.log("scanActivity", "time:" + System.currentTimeMillis());
                ScanActivity.launch((BaseActivity) getActivity());
                break;
            case R.id.search_btn://搜索结果页
                SearchActivity.start((BaseActivity) getActivity(), "");
                break;
            default:
                break;
        }
    }


    // A broadcast without bikeInfoBean posts message 13. Status 0 hides the cart float, and status
    // 3 shows it and passes it the bean. Any other status changes nothing.
    class CartUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                UpcBean.BikeInfoBean bikeInfoBean = (UpcBean.BikeInfoBean) intent.getSerializableExtra("bikeInfoBean");
                if (bikeInfoBean == null) {
                    handler.sendEmptyMessage(13);
                } else {
                    switch (bikeInfoBean.getStatus()) {
                        case 0://取消凑单
                            if (shopCartFloat != null) {
                                shopCartFloat.setVisibility(View.GONE);
                            }
                            break;
                        case 3://普通凑单
                            if (shopCartFloat != null) {
                                shopCartFloat.setVisibility(View.VISIBLE);
                                shopCartFloat.setStatus(bikeInfoBean);
                            }
                            break;
                    }
                }
            }
        }
    }


    // Ends the pull-to-refresh animation; both error callbacks call it.
    private void stopRefresh() {
        if (refreshLayout != null)
            refreshLayout.refreshComplete();
    }

    @Override
    protected void refreshFragment() {
        super.refreshFragment();
        // Reports a page view with id "0001" each time the base class refreshes this fragment.
        AnalyticsTracker.trackPage(this, "0001", this.toString(), "", "");
    }

    /**
     * 地址提示
     */
    private void setAddressTipVisible(boolean visible, int textResId) {
        if (visible) {
            addressTipLayout.setVisibility(View.VISIBLE);
            if (textResId > 0 && isAdded()) {
                addressTipText.setText(getString(textResId));
            }
        } else {
            //如果没有开启GPS则显示开启GPS引导
            if (LocationHelper.shouldShowLocationPrompt(getContext())) {
                // When the fragment is not attached, the tip keeps its current visibility and
                // text.
                if (textResId > 0 && isAdded()) {
                    addressTipText.setText(getString(textResId));
                    addressTipLayout.setVisibility(View.VISIBLE);
                }
            } else {
                addressTipLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Uses the same reload test as onResume, plus a change of logged-in pin, e.g. a different
        // account logging in while this tab was hidden. The pin and key are updated before the
        // request, so repeated shows do not reload again.
        if (!hidden) {
            //已經顯示
            if ((homeData == null || (homeData != null && homeData.getModules().size() < 1))
                    || ((!TextUtils.isEmpty(areaId)) && !areaId.equals(CartParams.getStoreId()))
                    || (TextUtils.isEmpty(areaId)) || (!LoginHelper.getHelper().getPin().equals(userPin))) {
                userPin = LoginHelper.getHelper().getPin();
                areaId = CartParams.getStoreId();
                requestHomeData(true);
            }
            requestCartInfo();
            refreshAddressText();
        }
    }

    @Override
    public void onDestroyView() {
        handler = null;
        super.onDestroyView();
    }

    public class DynamicHomeCallback implements ResultCallback {

        @Override
        public void onResponse2(HttpResult result) {
            DnsRecord json = result.getJson();
            if (json != null) {
                // DynamicHomeObj is built on a new thread. Message 3 then hands rendering to
                // handler, which was created on the main thread, because views may only be changed
                // there.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        homeData = new DynamicHomeObj(json, XstoreApp.initComponents());
                        handler.sendEmptyMessage(3);
                    }
                }.start();
                // Runs right after the thread starts, so areaId takes the response message before
                // the new modules are rendered.
                areaId = result.getMessage();
            }
        }

        @Override
        public void onError2(HttpError error) {
            stopRefresh();
            loadingView.setVisibility(View.GONE);
            handler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void onComplete() {
            if (!loadingView.isShown()) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    //判断是否为新用户
    public class NewUserCallback implements ResultCallback {

        @Override
        public void onComplete() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onResponse2(HttpResult result) {
            // Clears the load guard and, when the response has a data object, stores whether the
            // account is new under its pin key. The home load then continues either way.
            loadingInProgress = false;
            DnsRecord json = result.getJson();
            //"isNew":"1" 新用户
            if (json != null) {
                DnsRecord data = json.getObject("data");
                if (data != null) {
                    // Only "1" stores true, which skips the check on later loads; any other value
                    // stores false.
                    if ("1".equals(data.getString("isNew"))) {
                        ParamBuilder.putBoolean(LoginHelper.getHelper().getPin() + "isNewUser", true);
                    } else {
                        ParamBuilder.putBoolean(LoginHelper.getHelper().getPin() + "isNewUser", false);
                    }
                }
            }
            if (useLocalData) {
                loadLocalHomeData();
            } else {
                requestHomeDataByArea();
            }
        }

        @Override
        public void onError2(HttpError error) {
            loadingInProgress = false;
            stopRefresh();
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
