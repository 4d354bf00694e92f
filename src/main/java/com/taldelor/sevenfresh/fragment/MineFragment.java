package com.taldelor.sevenfresh.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.google.gson.Gson;
import com.jd.http.group.CartParams;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.DeviceUtil2;
import com.jd.http.group.ParamBuilder;
import com.jd.imageutil.ImageLoader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.jd.pulltorefresh.PtrHTFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.MyOrderPagerAdapter;
import com.taldelor.sevenfresh.activity.AddressReceiverActivity;
import com.taldelor.sevenfresh.activity.InviteGiftActivity;
import com.taldelor.sevenfresh.activity.MessageCenterActivity;
import com.taldelor.sevenfresh.activity.NewUserExclusiveActivity;
import com.taldelor.sevenfresh.activity.OrderActivity;
import com.taldelor.sevenfresh.activity.PaymentCodeActivity;
import com.taldelor.sevenfresh.activity.PersonalInformationActivity;
import com.taldelor.sevenfresh.activity.SettingActivity;
import com.taldelor.sevenfresh.activity.WebViewActivity;
import com.taldelor.sevenfresh.api.MyCenterResponse;
import com.taldelor.sevenfresh.api.MyConfigResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.app.XstoreApp;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.base.BaseFragment;
import com.taldelor.sevenfresh.bean.MemberPromBean;
import com.taldelor.sevenfresh.bean.MessageResultBean;
import com.taldelor.sevenfresh.bean.MyConfigBean;
import com.taldelor.sevenfresh.bean.MyCenterBean;
import com.taldelor.sevenfresh.h.message.MessageApi;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.util.StringUtils;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.widget.CircleImageView;
import com.taldelor.sevenfresh.widget.FragmentWrapViewpager;
import com.taldelor.sevenfresh.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.talmetec.tracking.AnalyticsTracker;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout orderLayout, commonLayout, payCardLayout, memberCarLayout, newCodeLayout;
    private LinearLayout hasContentLayout, defaultContentLayout, memberCodeLayout, payCodeLayout;
    private FragmentWrapViewpager viewPager;
    private ImageView memberCodeIcon, payCodeIcon, messageIcon, unreadDot;
    private TextView userNameText, payCodeText, memberCodeNewText, payCodeTitleText;
    private CircleImageView userIconView;
    private View sendOrderDivider;
    private LinearLayout indicatorLayout;
    private MyCenterBean myCenterBean;
    private BaseActivity activity;
    private ScrollView scrollView;
    private PtrHTFrameLayout ptrLayout;
    private String payText = "", memberText = "", memberCodeText = "";
    private RelativeLayout msgButton;

    private boolean contactPending = false;
    /**
     * Drives the unread dot on the message button. Errors leave the dot as it is.
     */
    HttpGroup.ResultCallback unreadListener = new HttpGroup.ResultCallback() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onResponse2(HttpResult httpResult) {
            try {
                JSONObject jsonObject = new JSONObject(httpResult.getBody());
                String status = jsonObject.isNull("code") ? null : jsonObject.getString("code");
                if ("0".equals(status)) {
                    Gson gson = new Gson();
                    MessageResultBean resultBean = gson.fromJson(httpResult.getBody(), MessageResultBean.class);
                    // Missing data or a missing message list leaves the dot unchanged rather than
                    // hiding it.
                    if (resultBean.getData() != null && resultBean.getData().getMessageInfoList() != null) {
                        if (resultBean.getData().getMessageInfoList().getUnReadCounts() > 0) {
                            unreadDot.setVisibility(View.VISIBLE);
                        } else {
                            unreadDot.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError e) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // The host must be a BaseActivity; any other host fails this cast.
        activity = (BaseActivity) getActivity();
        initViews();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindClickListeners() {
        msgButton.setOnClickListener(MineFragment.this);
        payCardLayout.setOnClickListener(MineFragment.this);
        memberCarLayout.setOnClickListener(MineFragment.this);
        userIconView.setOnClickListener(MineFragment.this);
        userNameText.setOnClickListener(MineFragment.this);
        memberCodeLayout.setOnClickListener(MineFragment.this);
        payCodeLayout.setOnClickListener(MineFragment.this);
        payCodeText.setOnClickListener(MineFragment.this);
        memberCodeNewText.setOnClickListener(MineFragment.this);
        newCodeLayout.setOnClickListener(MineFragment.this);
    }

    public void showContent(boolean has) {
        if (has) {
            hasContentLayout.setVisibility(View.VISIBLE);
            defaultContentLayout.setVisibility(View.GONE);
        } else {
            hasContentLayout.setVisibility(View.GONE);
            defaultContentLayout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View defaultView = inflater.inflate(R.layout.mine_default_view, null);
            LinearLayout ll_order = (LinearLayout) defaultView.findViewById(R.id.ll_default_order_click);
            RelativeLayout rl_Item_coupou = (RelativeLayout) defaultView.findViewById(R.id.rl_mine_other_item_coupou);
            RelativeLayout rl_item_second = (RelativeLayout) defaultView.findViewById(R.id.rl_mine_other_item_second);
            RelativeLayout rl_item_third = (RelativeLayout) defaultView.findViewById(R.id.rl_mine_other_item_third);
            RelativeLayout rl_item_four = (RelativeLayout) defaultView.findViewById(R.id.rl_mine_other_item_four);
            // These rows share onClick with the rest of the screen and are routed by id in its
            // switch.
            ll_order.setOnClickListener(MineFragment.this);
            rl_Item_coupou.setOnClickListener(MineFragment.this);
            rl_item_second.setOnClickListener(MineFragment.this);
            rl_item_third.setOnClickListener(MineFragment.this);
            rl_item_four.setOnClickListener(MineFragment.this);

            // Each call builds a fresh default view, so the old one is removed first; repeated
            // failures would otherwise stack copies.
            if (defaultContentLayout.getChildCount() > 0) {
                defaultContentLayout.removeAllViews();
            }
            defaultContentLayout.addView(defaultView);
        }
    }

    private void initViews() {
        hasContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_has_content);
        defaultContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_default_content);
        memberCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_member_code);
        payCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_code);
        memberCodeIcon = (ImageView) rootView.findViewById(R.id.iv_member_code);
        payCodeIcon = (ImageView) rootView.findViewById(R.id.iv_pay_code);
        payCodeText = (TextView) rootView.findViewById(R.id.tv_pay_code);
        memberCodeNewText = (TextView) rootView.findViewById(R.id.tv_member_code_new);

        viewPager = (FragmentWrapViewpager) rootView.findViewById(R.id.mine_viewpager);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicator_mine);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_order);
        commonLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_content);
        payCardLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_pay_card);
        memberCarLayout = (LinearLayout) rootView.findViewById(R.id.ll_mine_memeber_car);
        newCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_new_code);

        messageIcon = (ImageView) rootView.findViewById(R.id.iv_mine_message);
        unreadDot = (ImageView) rootView.findViewById(R.id.iv_msg_unread_point);
        msgButton = (RelativeLayout) rootView.findViewById(R.id.msg_btn);
        userNameText = (TextView) rootView.findViewById(R.id.tv_mine_user_name);
        payCodeTitleText = (TextView) rootView.findViewById(R.id.iv_mine_pay_code);
        userIconView = (CircleImageView) rootView.findViewById(R.id.iv_mine_user_icon);
        sendOrderDivider = rootView.findViewById(R.id.view_send_order_divider);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_product_detail);
        ptrLayout = (PtrHTFrameLayout) rootView.findViewById(R.id.pullscrollview);
        ptrLayout.setLastUpdateTimeRelateObject(this);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the scroll view cannot scroll further up, so dragging
                // down inside the content scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }
        });

        ptrLayout.setResistance(1.7f);
        ptrLayout.setRatioOfHeaderHeightToRefresh(1.0f);
        ptrLayout.setDurationToClose(200);
        ptrLayout.setDurationToCloseHeader(1000);
        ptrLayout.setPullToRefresh(false);
        // Horizontal drags are left to the order banner pager instead of starting a pull.
        ptrLayout.disableWhenHorizontalMove(true);
        ptrLayout.setKeepHeaderWhenRefresh(true);
        ptrLayout.setViewPager(viewPager);
    }

    public synchronized void setupBanner(final List<MyCenterBean.MyConfigBean.MyOrderUmsListBean.UmsInfosBean> list) {
        updateBanner(list);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 变换indicator
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                    imageView.setSelected(false);
                    imageView.setImageResource(R.drawable.indication_dot_normal);
                }
                ((ImageView) indicatorLayout.getChildAt(position)).setImageResource(R.drawable.indication_dot_selected);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateBanner(List<MyCenterBean.MyConfigBean.MyOrderUmsListBean.UmsInfosBean> list) {
        // getChildFragmentManager throws once the fragment is detached, so a response that arrives
        // after that is ignored here.
        if (!isAdded()) {
            return;
        }
        // With no list, the pager still gets an adapter over null and the dots are hidden. Dots
        // and the divider left from an earlier list are not touched.
        if (list == null) {
            indicatorLayout.setVisibility(View.GONE);
            MyOrderPagerAdapter adapter = new MyOrderPagerAdapter(getChildFragmentManager(), activity, list);
            viewPager.setAdapter(adapter);
        } else {
            int size = list.size();
            // Old dots are removed so the dot count always equals the page count; onPageSelected
            // relies on this when it indexes dots by position.
            if (indicatorLayout.getChildCount() > 0) {
                indicatorLayout.removeAllViews();
            }
            if (items.size() > 0) {
                items.clear();
            }
            sendOrderDivider.setVisibility(View.VISIBLE);
            // A single page needs no indicator. For 3 pages, three dots are built and shown.
            if (size > 0) {
                if (size == 1) {
                    indicatorLayout.setVisibility(View.GONE);
                } else {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < size; i++) {
                    ImageView image = new ImageView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 20 is raw pixels, not dp, so dot spacing varies with screen density.
                    params.leftMargin = 20;
                    params.gravity = Gravity.CENTER;
                    image.setLayoutParams(params);
                    indicatorLayout.addView(image);
                    // The first dot starts selected because a new adapter shows page 0.
                    if (i == 0) {
                        image.setImageResource(R.drawable.indication_dot_selected);
                    } else {
                        image.setImageResource(R.drawable.indication_dot_normal);
                    }
                }
            } else {
                indicatorLayout.setVisibility(View.GONE);
            }
            MyOrderPagerAdapter adapter = new MyOrderPagerAdapter(getChildFragmentManager(), activity, list);
            viewPager.setAdapter(adapter);
        }
    }

    private List<OrderUmsFragment> items = new ArrayList<OrderUmsFragment>();

    @Override
    public void onClick(View v) {
        // Taps that come too soon after a previous one are dropped entirely, including the tag
        // handling below.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.ll_pay_new_code:
                    PaymentCodeActivity.start(activity, 0);
                    break;
                case R.id.tv_pay_code:
                case R.id.ll_pay_code:
                case R.id.ll_mine_pay_card:
                    PaymentCodeActivity.start(getActivity(), 0);
                    break;
                case R.id.msg_btn:
                    // Without center data, the user is sent to login instead of the message
                    // center.
                    if (myCenterBean != null) {
                        MyCenterBean.UserInfoBean userInfoBean = myCenterBean.getUserInfo();
                        Intent intent = new Intent(activity, MessageCenterActivity.class);
                        startActivity(intent);

                    } else {
                        LoginActivity.start(activity);
                    }
                    break;
                case R.id.iv_mine_user_icon:
                case R.id.tv_mine_user_name:
                    if (myCenterBean != null) {
                        MyCenterBean.UserInfoBean userInfoBean = myCenterBean.getUserInfo();
                        // An empty pin is treated as logged out.
                        if (userInfoBean != null && !StringUtils.isNullOrEmpty(userInfoBean.getPin())) {
                            Intent intent = new Intent(activity, PersonalInformationActivity.class);
                            intent.putExtra("userInfoBean", myCenterBean.getUserInfo());
                            startActivity(intent);
                        } else {
                            LoginActivity.start(activity);
                        }
                    } else {
                        LoginActivity.start(activity);
                    }
                    break;
                case R.id.ll_member_code:
                case R.id.tv_member_code_new:
                case R.id.ll_mine_memeber_car:
                    PaymentCodeActivity.start(hostActivity, 0);
                    break;
                case R.id.ll_default_order_click:
                case R.id.rl_mine_other_item_coupou:
                case R.id.rl_mine_other_item_second:
                case R.id.rl_mine_other_item_third:
                    LoginActivity.start(activity);
                    break;
                case R.id.rl_mine_other_item_four:
                    SettingActivity.start(activity, null, null, false);
                    break;
            }
            // Only rows built in renderCommonList carry a bean tag. Views without one stop after
            // the switch.
            MyCenterBean.MyConfigBean.MyCommonListBean commonBean = (MyCenterBean.MyConfigBean.MyCommonListBean) v.getTag();
            if (commonBean != null && !StringUtils.isNullOrEmpty(commonBean.getClientFun())) {
                if ("addresslist".equals(commonBean.getClientFun())) {
                    // A needLogin of "3" marks an entry that requires login; any other value opens
                    // the entry directly.
                    if ("3".equals(commonBean.getNeedLogin())) {
                        if (LoginHelper.isLoggedIn()) {
                            AddressReceiverActivity.start(activity);
                        } else {
                            // When not logged in, the address screen intent is handed to login so
                            // it opens after login.
                            Intent loginIntent = new Intent(hostActivity, AddressReceiverActivity.class);
                            LoginActivity.launchWithAfterIntent(activity, loginIntent);
                        }
                    } else {
                        AddressReceiverActivity.start(activity);
                    }
                } else if ("setting".equals(commonBean.getClientFun())) {
                    boolean needLogin = "3".equals(commonBean.getNeedLogin());
                    if (myCenterBean != null && myCenterBean.getUserInfo() != null) {
                        SettingActivity.start(activity, myCenterBean.getUserInfo(), commonBean, needLogin);
                    } else {
                        SettingActivity.start(activity, null, commonBean, needLogin);
                    }
                } else if ("contact".equals(commonBean.getClientFun())) {

                    if ("3".equals(commonBean.getNeedLogin())) {
                        if (LoginHelper.isLoggedIn()) {
                            showContactDialog();
                        } else {
                            // The dialog cannot show until login returns, so the request is
                            // remembered and shown from onResume.
                            contactPending = true;
                            LoginActivity.start(activity);
                        }
                    } else {
                        showContactDialog();
                    }
                } else {
                    String toUrl = commonBean.getToUrl();
                    if (!StringUtils.isNullOrEmpty(toUrl)) {
                        if ("myScore".equals(commonBean.getClientFun())) {
                            AnalyticsTracker.trackEvent("201708241|65", "", "", null);
                        }
                        boolean needLogin = "3".equals(commonBean.getNeedLogin());
                        // The web page gets action 2 for login-required entries and 0 otherwise.
                        int action = needLogin ? 2 : 0;
                        WebViewActivity.startWithTitle(activity, toUrl, commonBean.getTitle(), action);
                    }
                }
            }
        }
    }

    private void showContactDialog() {
        // The dialog is not cancelable, so the user must pick dial or cancel. The number comes
        // from the "tel" setting and is empty when that setting is absent.
        LoadingDialogHelper.createBuilder(getContext())
                .setCancelable(false)
                .setTheme(R.style.alert)
                .setMessage("拨打:" + ParamBuilder.getString("tel", ""))
                .setPositiveButton(R.string.fresh_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceUtil2.dialPhone(activity, ParamBuilder.getString("tel", ""));
                        dialog.dismiss();

                    }
                }, getResources().getColor(R.color.bg_blue_B_light_blue))
                .setNegativeButton(R.string.fresh_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does no refresh here; onHiddenChanged covers it when the fragment is
        // shown.
        if (!isHidden()) {
            refresh();
            requestUnreadMessages();
            // The pending request is cleared after one showing, so the dialog appears once per
            // tap.
            if(contactPending){
                showContactDialog();
                contactPending =false;
            }
        }
    }

    private void requestUnreadMessages() {
        MessageApi.getMessageInfoList((BaseActivity) getActivity(), unreadListener, 1, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the refresh and unread request are
        // repeated here. Page tracking happens only on this path.
        if (!hidden) {
            refresh();
            requestUnreadMessages();
            AnalyticsTracker.trackPage(this, "0022", this.toString(), "", "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void refresh() {
        // A pull already in progress is closed before the new request. The handler also closes it
        // when the response arrives.
        if (ptrLayout.isRefreshing()) {
            ptrLayout.refreshComplete();
        }
        requestMyCenter();
    }

    public void requestMyCenter() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Config is requested for the current store id.
        params.put("storeId", CartParams.getStoreId());
        RequestSender.sendRequest(hostActivity, myCenterListener, 0, "7fresh.myCenter.getconfig", params, false, 1021);
    }

    HttpGroup.ResultCallback myCenterListener = new HttpGroup.ResultCallback() {
        @Override
        public void onComplete() {
        }

        // A failed request closes the pull header and shows the default content in place of the
        // user's data.
        @Override
        public void onError2(HttpError e) {
            ptrLayout.refreshComplete();
            MineFragment.this.showContent(false);
        }

        @Override
        public void onResponse2(HttpResult result) {
            case1:
            switch (ResponseCodeUtil.parseInt(result.getMessage())) {
                case 1021:
                    MyCenterResponse responseBean = new MyCenterResponse(activity);
                    responseBean.parse(result.getBody());
                    MyCenterBean myCenterBean = responseBean.getData();
                    // The same answer carries the store's settings, each stored under the name
                    // its reader uses: its phone for customer service, the pay code switch, the
                    // coupons page, the agreement and help pages, the labels and the pay options.
                    MyConfigResponse configResponse = new MyConfigResponse(activity);
                    configResponse.parse(result.getBody());
                    if (configResponse.getData() != null && configResponse.getData().getConfigList() != null) {
                        MyConfigBean.ConfigListBean configList = configResponse.getData().getConfigList();
                        ParamBuilder.putString("tel", configList.getTel());
                        ParamBuilder.putBoolean("useNewPayCode", configList.isUseNewPayCode());
                        ParamBuilder.putString("myCouponUrl", configList.getMyCouponUrl());
                        ParamBuilder.putString("regist_protocol", configList.getRegist_protocol());
                        ParamBuilder.putString("agreement", configList.getAgreement());
                        ParamBuilder.putString("policy", configList.getPolicy());
                        ParamBuilder.putString("paymentCodeExplainUrl", configList.getPaymentCodeExplainUrl());
                        ParamBuilder.putString("jdpaytxt", configList.getJdpaytxt());
                        ParamBuilder.putString("membershiptxt", configList.getMembershiptxt());
                        ParamBuilder.putString("userMemberCodeTxt", configList.getUserMemberCodeTxt());
                        ParamBuilder.putInt("homeFirstPage", configList.getHomeFirstPage());
                        if (configList.getCartTimeout() > 0) {
                            ParamBuilder.putParam("cartTimeout", configList.getCartTimeout());
                        } else {
                            ParamBuilder.removeParam("cartTimeout");
                        }
                        ParamBuilder.putString("entrustQuota", configList.getEntrustQuota());
                        ParamBuilder.putString("jdEntrustQuota", configList.getJdEntrustQuota());
                        ParamBuilder.putString("intersPic", configList.getIntersPic());
                        ParamBuilder.putInt("jdpayfold", configList.getJdpayfold());
                    }

                    Message message = Message.obtain();
                    message.what = 1021;
                    message.obj = myCenterBean;

                    // The parsed bean is posted to the handler so that views are touched on the
                    // thread that created the fragment, not inside the network callback.
                    handler.sendMessage(message);
                    break case1;
            }
        }
    };
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            case1:
            switch (msg.what) {
                // 获取个人信息
                case 1021:
                    // A null bean is stored too, so later taps on the message button or avatar go
                    // to login until a refresh succeeds.
                    myCenterBean = (MyCenterBean) msg.obj;
                    if (ptrLayout.isRefreshing()) {
                        ptrLayout.refreshComplete();
                    }
                    // renderUserInfo and renderConfig read myCenterBean without a null check, so
                    // they must only run in this branch.
                    if (myCenterBean != null) {
                        MineFragment.this.showContent(true);
                        renderUserInfo();
                    } else {
                        MineFragment.this.showContent(false);
                    }
                    break case1;
            }
        }

        ;
    };

    private void renderConfig() {
        // Both containers are cleared before rebuilding, so a refresh does not append duplicates.
        if (orderLayout.getChildCount() > 0) {
            orderLayout.removeAllViews();
        }
        if (commonLayout.getChildCount() > 0) {
            commonLayout.removeAllViews();
        }
        // The member group is hidden up front; renderMemberProms shows it again only for a
        // non-empty list.
        rootView.findViewById(R.id.ly_membergroup).setVisibility(View.GONE);
        MyCenterBean.MyConfigBean myConfigBean = myCenterBean.getMyConfig();
        if (myConfigBean != null) {
            List<MyCenterBean.MyConfigBean.MyOrderStatusListBean> orderStatusListBean = myConfigBean.getMyOrderStatusList();
            if (orderStatusListBean != null && orderStatusListBean.size() > 0) {
                for (int i = 0; i < orderStatusListBean.size(); i++) {
                    MyCenterBean.MyConfigBean.MyOrderStatusListBean bean = orderStatusListBean.get(i);
                    addOrderStatusItem(bean);
                }
            }
            //特权信息
            renderMemberProms(myConfigBean.getMemberPromList());
            // 当前有哪些列表
            List<MyCenterBean.MyConfigBean.MyCommonListBean> commonList = myConfigBean.getMyCommonList();
            renderCommonList(commonList);
            try {
                // A missing key reads as an empty text, and the empty checks below then fill in
                // the defaults.
                payText = ParamBuilder.getString("jdpaytxt");
                memberText = ParamBuilder.getString("membershiptxt");
                memberCodeText = ParamBuilder.getString("userMemberCodeTxt");
            } catch (ItemNotFoundException e) {
                e.printStackTrace();
            }
            if (StringUtils.isNullOrEmpty(payText)) {
                payText = "京东支付";
            }
            if (StringUtils.isNullOrEmpty(memberText)) {
                memberText = "会员码";
            }
            if (StringUtils.isNullOrEmpty(memberCodeText)) {
                memberCodeText = "付款码";
            }
            // Only memberCodeText is displayed here. The combined code entry is always shown, and
            // the separate pay code and member code entries are hidden.
            payCodeTitleText.setText(memberCodeText);
            newCodeLayout.setVisibility(View.VISIBLE);
            payCodeLayout.setVisibility(View.GONE);
            memberCodeLayout.setVisibility(View.GONE);
        }
    }

    private void renderMemberProms(List<MemberPromBean> memberPromListBean) {
        if (memberPromListBean != null && memberPromListBean.size() > 0) {
            rootView.findViewById(R.id.ly_membergroup).setVisibility(View.VISIBLE);
            LinearLayout ly_group = (LinearLayout) rootView.findViewById(R.id.ly_group);
            ly_group.removeAllViews();
            // Exactly two promotions sit side by side with equal weight and a 0.5dp divider
            // between them. Any other count shows only the first one, in the horizontal layout.
            if (memberPromListBean.size() == 2) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;
                View itemView1 = View.inflate(activity, R.layout.layout_member_item_ver, null);
                MemberPromBean promBean;
                promBean = memberPromListBean.get(0);
                bindMemberProm(promBean, itemView1);
                ly_group.addView(itemView1, params);

                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(activity, 0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
                dividerParams.setMargins(0, 0, DeviceUtils.dpToPx(activity, 15), 0);
                View divider = new View(activity);
                divider.setBackgroundResource(R.color.divide_color);
                ly_group.addView(divider, dividerParams);

                itemView1 = View.inflate(activity, R.layout.layout_member_item_ver, null);
                promBean = memberPromListBean.get(1);
                bindMemberProm(promBean, itemView1);
                ly_group.addView(itemView1, params);
            } else {
                View itemView1 = View.inflate(activity, R.layout.layout_member_item_hor, null);
                MemberPromBean promBean;
                promBean = memberPromListBean.get(0);
                bindMemberProm(promBean, itemView1);
                ly_group.addView(itemView1);
            }
        } else {
            rootView.findViewById(R.id.ly_membergroup).setVisibility(View.GONE);
        }
    }

    private void bindMemberProm(MemberPromBean promBean, View itemView1) {
        TextView tv_name = (TextView) itemView1.findViewById(R.id.tv_name);
        tv_name.setText(promBean.getTitle());
        TextView tv_desc = (TextView) itemView1.findViewById(R.id.tv_desc);
        // Only these two clientFun values get a description, an icon and a click target. Other
        // promotions show just the title.
        if ("getInvitedInfo".equals(promBean.getClientFun())) {
            tv_desc.setText("新鲜食材邀友共享");
            ImageLoader.loadImageWithPlaceholder(activity, (ImageView) itemView1.findViewById(R.id.imv_icon), promBean.getImgUrl(),
                    R.drawable.icon_invite_gift, R.drawable.icon_invite_gift);
            itemView1.findViewById(R.id.ly_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteGiftActivity.start(activity);

                }
            });
        } else if ("queryWelfare".equals(promBean.getClientFun())) {
            tv_desc.setText("特权优惠等你来享");
            ImageLoader.loadImageWithPlaceholder(activity, (ImageView) itemView1.findViewById(R.id.imv_icon), promBean.getImgUrl(),
                    R.drawable.icon_new_user, R.drawable.icon_new_user);
            itemView1.findViewById(R.id.ly_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewUserExclusiveActivity.start(activity);

                }
            });
        }
    }

    private void renderCommonList(List<MyCenterBean.MyConfigBean.MyCommonListBean> commonList) {
        if (commonLayout.getChildCount() > 0) {
            commonLayout.removeAllViews();
        }
        if (commonList != null && commonList.size() > 0) {
            for (int i = 0; i < commonList.size(); i++) {
                MyCenterBean.MyConfigBean.MyCommonListBean bean = commonList.get(i);
                View view = View.inflate(activity, R.layout.mine_other_item, null);
                ImageView pic = (ImageView) view.findViewById(R.id.iv_mine_other_item_pic);
                TextView noRegister = (TextView) view.findViewById(R.id.tv_mine_other_item_no_register);
                ImageView noRegisterImg = (ImageView) view.findViewById(R.id.iv_mine_other_item_no_register);
                ImageView hasNewVersion = (ImageView) view.findViewById(R.id.iv_mine_other_item_has_new_version);
                TextView title = (TextView) view.findViewById(R.id.tv_mine_other_item_title);
                TextView subTitle = (TextView) view.findViewById(R.id.tv_mine_other_item_title_des);
                View itemDivider = view.findViewById(R.id.rl_mine_other_item_divider);

                LinearLayout.LayoutParams dividerLayoutParams = (LinearLayout.LayoutParams) itemDivider.getLayoutParams();
                int spaceCenter = hostActivity.getResources().getDimensionPixelSize(R.dimen.left_space);
                // Optional parts start hidden and are shown only by the matching clientFun branch
                // below.
                noRegisterImg.setVisibility(View.GONE);
                noRegister.setVisibility(View.GONE);
                hasNewVersion.setVisibility(View.GONE);
                subTitle.setVisibility(View.GONE);
                if (bean != null) {
                    if (!StringUtils.isNullOrEmpty(bean.getImgUrl())) {
                        ImageLoader.loadImageWithPlaceholder(activity, pic,
                                bean.getImgUrl(), R.drawable.icon_mine_discount,
                                R.drawable.icon_mine_discount);
                    }
                    // An empty title keeps the layout's own text.
                    if (!StringUtils.isNullOrEmpty(bean.getTitle())) {
                        title.setText(bean.getTitle());
                    }

                    if ("setting".equals(bean.getClientFun())) {
                        if (ParamBuilder.getBoolean("hasNewVersion", false)) {
                            hasNewVersion.setVisibility(View.VISIBLE);
                        } else {
                            hasNewVersion.setVisibility(View.GONE);
                        }
                    } else if ("myScore".equals(bean.getClientFun())) {
                        if (!StringUtils.isNullOrEmpty(bean.getShowText())) {
                            noRegister.setVisibility(View.VISIBLE);
                            noRegister.setText(bean.getShowText());
                        } else {
                            noRegister.setVisibility(View.GONE);
                        }
                    } else if ("myCoupons".equals(bean.getClientFun())) {
                        if (!StringUtils.isNullOrEmpty(bean.getShowDetailText())) {
                            subTitle.setVisibility(View.VISIBLE);
                            subTitle.setText(bean.getShowDetailText());
                        }

                    }


                }
                // The last row's divider runs full width; other dividers are inset by left_space
                // on both sides.
                if (i == commonList.size() - 1) {
                    dividerLayoutParams.setMargins(0, 0, 0, 0);
                } else {
                    dividerLayoutParams.setMargins(spaceCenter, 0, spaceCenter, 0);
                }
                // onClick reads this tag to decide where the row leads.
                view.setTag(bean);
                view.setOnClickListener(this);
                commonLayout.addView(view);
            }
        }
    }

    private void addOrderStatusItem(final MyCenterBean.MyConfigBean.MyOrderStatusListBean bean) {
        //order view
        LayoutInflater inflater = LayoutInflater.from(activity);
        View item = inflater.inflate(R.layout.mine_order_item, null);
        ImageView pic = (ImageView) item.findViewById(R.id.iv_mine_order_pic);
        TextView msgNum = (TextView) item.findViewById(R.id.tv_mine_cartnumber);
        TextView title = (TextView) item.findViewById(R.id.tv_mine_order_title);
        if (bean != null) {
            if (!StringUtils.isNullOrEmpty(bean.getImgUrl())) {
                ImageLoader.loadImageWithPlaceholder(activity, pic,
                        bean.getImgUrl(), R.drawable.ic_mine_no_pay,
                        R.drawable.ic_mine_no_pay);
            }
            if (!StringUtils.isNullOrEmpty(bean.getTitle())) {
                title.setText(bean.getTitle());
            }

            // Badge rules: empty or "0" hides it. 1 to 9, e.g. "7", uses the 15x15dp round badge.
            // 10 to 99, e.g. "42", uses the 23x15dp rounded rect. Above 99, e.g. "150", shows
            // "99+". A negative number hides it.
            if (StringUtils.isNullOrEmpty(bean.getShowText())
                    || "0".equals(bean.getShowText())) {
                msgNum.setVisibility(View.GONE);
            } else {
                msgNum.setVisibility(View.VISIBLE);
                msgNum.setText(bean.getShowText());
                try {
                    int num = Integer.valueOf(bean.getShowText());
                    if (msgNum != null) {
                        ViewGroup.LayoutParams params = msgNum.getLayoutParams();
                        if (num > 0 && num <= 99) {
                            msgNum.setVisibility(View.VISIBLE);
                            msgNum.setText(num + "");
                            if (num > 9) {
                                msgNum.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                                params.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                                params.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 23);
                            } else {
                                msgNum.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num);
                                params.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                                params.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                            }
                        } else if (num > 99) {
                            msgNum.setVisibility(View.VISIBLE);
                            msgNum.setText("99+");
                            msgNum.setBackgroundResource(R.drawable.bg_produe_detail_shop_car_num_round_rect);
                            params.height = DeviceUtils.dpToPx(XstoreApp.getInstance(), 15);
                            params.width = DeviceUtils.dpToPx(XstoreApp.getInstance(), 23);
                        } else {
                            msgNum.setVisibility(View.GONE);
                        }
                        msgNum.setLayoutParams(params);
                    }
                } catch (NumberFormatException e) {
                    // non-numeric text is shown as it is
                }
            }
        }

        // Weight 1 shares the row width equally among all status items.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        itemParams.gravity = Gravity.CENTER;

        item.setLayoutParams(itemParams);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status code of -1 means the item has no order destination, and the tap does
                // nothing.
                int statusCode = StringUtils.parseStatusCode(bean.getToParams());
                if (statusCode != -1 && !FastClickUtil.isFastClick()) {
                    // Status 4 is also tracked before the order list opens.
                    if (statusCode == 4 ) {
                        AnalyticsTracker.trackEvent("201708241|46", "", "", null);
                    }
                    OrderActivity.start(activity, statusCode);
                }
            }
        });
        orderLayout.addView(item);
    }

    private void renderUserInfo() {
        MyCenterBean.UserInfoBean userInfo = myCenterBean.getUserInfo();
        MyCenterBean.MyConfigBean config = myCenterBean.getMyConfig();

        // With no pin, or a finishing activity, the login prompt and default avatar are shown
        // instead of loading the user image.
        if (userInfo == null || StringUtils.isNullOrEmpty(userInfo.getPin()) || activity == null || activity.isFinishing()) {
            userNameText.setText("马上登录");
            userIconView.setImageResource(R.drawable.icon_default_user);
        } else {
            ImageLoader.loadImageWithPlaceholder(getActivity(), userIconView, userInfo.getYunBigImageUrl(),
                    R.drawable.icon_default_user, R.drawable.icon_default_user);
            userNameText.setText(userInfo.getPin());
        }
        renderConfig();
        // Only the first banner group is used. An empty or missing group list leaves the previous
        // banner in place.
        if (config != null && config.getMyOrderUmsList() != null && !config.getMyOrderUmsList().isEmpty()
                && config.getMyOrderUmsList().get(0) != null) {
            setupBanner(config.getMyOrderUmsList().get(0).getUmsInfos());
        }
    }
}
