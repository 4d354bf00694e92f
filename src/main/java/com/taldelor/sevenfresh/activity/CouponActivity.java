/*
 * Lets the user pick coupons for a checkout and sends the choice back to the screen that started
 * it. initData reads the price, freight, already chosen coupons and wares from the intent and
 * requests the coupon lists. The reply is reordered so that the already chosen coupons come first,
 * then handed to uiHandler as message 0. The handler builds one adapter for available coupons and
 * one for unavailable ones, then asks for the coupon rule using the chosen coupons. The rule reply
 * arrives as message 4000 and updates which available coupons are enabled. Every later selection
 * change repeats the rule request, guarded by isLoading. The OK button returns the selected
 * coupons as the activity result.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CouponAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SettleCouponBean;
import com.taldelor.sevenfresh.bean.SettleCouponBean.CouponBean;
import com.taldelor.sevenfresh.h.order.CouponApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity {

    private ListView couponListView;
    private RelativeLayout availableTabLayout;
    private RelativeLayout unavailableTabLayout;
    private TextView availableTab;
    private TextView unavailableTab;
    private View availableIndicator;
    private View unavailableIndicator;
    private Button okButton;
    private LinearLayout bottomBar;
    /**
     * Which tab is shown: 0 for available coupons, 1 for unavailable; clicks on the tab already
     * shown do nothing.
     */
    private int selectedTab = 0;
    private CouponAdapter availableAdapter;
    private CouponAdapter unavailableAdapter;
    /**
     * Set before a selection-driven rule request and cleared when its reply is applied or fails. A
     * change made while it is set sends no request of its own.
     */
    private boolean isLoading = false;
    private RelativeLayout contentLayout;
    /**
     * The already chosen coupons from the intent. They set the order of the available list and the
     * first rule request, and are replaced with an empty list if null.
     */
    private List<SettleCouponBean.CouponBean> coupons;
    private ArrayList<ProductDetailBean.WareInfoBean> wareInfos;
    /**
     * Sends the whole available list with the current selection, so the rule reply covers every
     * coupon.
     */
    private CouponAdapter.CouponChangeListener selectListener = new CouponAdapter.CouponChangeListener() {
        @Override
        public void onCouponChanged() {
            if (!isLoading) {
                isLoading = true;
                CouponApi.getCouponRule(CouponActivity.this, availableAdapter.getCoupons(), availableAdapter.getSelectedCoupons(), new CouponPageCallback());
            }
        }
    };
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * creating the activity. All view changes from the network callbacks are made here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages 0 and 4000 carry a bean; message 1 has no object, and its case does
            // not read it.
            final SettleCouponBean bean = (SettleCouponBean) msg.obj;
            switch (msg.what) {
                case 0:
                    // The tab labels take the count of each list.
                    availableTab.setText(getString(R.string.fresh_coupon_available,
                            bean.getAvailablecouponInfos().size()));
                    unavailableTab.setText(getString(R.string.fresh_coupon_unavailable,
                            bean.getUnAvailablecouponInfos().size()));
                    // Posted so the tabs are measured after the new labels are laid out. Each
                    // indicator gets its tab's width, for example right 160 minus left 40 gives
                    // 120 pixels.
                    availableTab.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) availableIndicator.getLayoutParams();
                            params.width = availableTab.getRight() - availableTab.getLeft();
                            availableIndicator.setLayoutParams(params);
                        }
                    });
                    unavailableTab.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unavailableIndicator.getLayoutParams();
                            params.width = unavailableTab.getRight() - unavailableTab.getLeft();
                            unavailableIndicator.setLayoutParams(params);
                        }
                    });
                    availableAdapter = new CouponAdapter(CouponActivity.this, bean.getAvailablecouponInfos(), false, true, 0);
                    unavailableAdapter = new CouponAdapter(CouponActivity.this, bean.getUnAvailablecouponInfos(), true, false, 0);
                    // Only the available adapter gets the change listener, so the unavailable list
                    // never triggers a rule request.
                    availableAdapter.setOnCouponChangeListener(selectListener);
                    couponListView.setAdapter(availableAdapter);
                    couponListView.setEmptyView(findViewById(R.id.ll_coupon_empty));
                    // With no available coupons the bottom bar, and with it the OK button, is
                    // hidden.
                    if (bean.getAvailablecouponInfos().size() == 0) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    if (coupons == null) {
                        coupons = new ArrayList<>();
                    }
                    // The first rule request uses the already chosen coupons, so their state is
                    // shown before the user changes anything.
                    CouponApi.getCouponRule(CouponActivity.this, availableAdapter.getCoupons(), coupons, new CouponPageCallback());
                    break;
                case 1:
                    // No adapter has been set on this path, so the list shows the empty view.
                    couponListView.setEmptyView(findViewById(R.id.ll_coupon_empty));
                    break;
                case 4000:
                    // A rule reply can only be applied once message 0 has built the available
                    // adapter.
                    if(availableAdapter!=null){
                        availableAdapter.setEnabledCoupons(bean.getCouponInfos());
                    }
                    isLoading = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // The views must be found before initData sends the request, because the handler
        // writes to them.
        initViews();
        initData();
    }

    private void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        couponListView = (ListView) findViewById(R.id.lv_coupon_list);
        availableTabLayout = (RelativeLayout) findViewById(R.id.rl_tab1);
        // Both tabs and the OK button are handled in onClick below.
        availableTabLayout.setOnClickListener(this);
        availableTab = (TextView) findViewById(R.id.tv_tab1_available);
        availableIndicator = findViewById(R.id.view_tab_line1);
        unavailableTabLayout = (RelativeLayout) findViewById(R.id.rl_tab2);
        unavailableTabLayout.setOnClickListener(this);
        unavailableTab = (TextView) findViewById(R.id.tv_tab2_unavailable);
        unavailableIndicator = findViewById(R.id.view_tab_line2);
        // The starting look matches selectedTab 0: the available tab is bold with its indicator
        // visible.
        TextPaint tp1 = availableTab.getPaint();
        TextPaint tp2 = unavailableTab.getPaint();
        tp1.setFakeBoldText(true);
        tp2.setFakeBoldText(false);
        availableIndicator.setVisibility(View.VISIBLE);
        unavailableIndicator.setVisibility(View.INVISIBLE);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        bottomBar = (LinearLayout) findViewById(R.id.ll_ok);
        // The indicators are sized here as well, before any data arrives, and again once the tab
        // counts change.
        availableTab.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) availableIndicator.getLayoutParams();
                params.width = availableTab.getRight() - availableTab.getLeft();
                availableIndicator.setLayoutParams(params);
            }
        });
        unavailableTab.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unavailableIndicator.getLayoutParams();
                params.width = unavailableTab.getRight() - unavailableTab.getLeft();
                unavailableIndicator.setLayoutParams(params);
            }
        });
    }

    private void initData() {
        setTitleRes(R.string.fresh_coupon);
        Intent intent = getIntent();
        String price = intent.getStringExtra("totalPrice");
        String deliveryFee = intent.getStringExtra("freight");
        // Null when the caller passes no coupons; the handler then swaps in an empty list.
        coupons = (List<SettleCouponBean.CouponBean>) intent.getSerializableExtra("coupons");
        wareInfos = (ArrayList<ProductDetailBean.WareInfoBean>) intent.getSerializableExtra("wareInfos");
        CouponApi.getCoupons(this, new SettleCouponCallback(), price, deliveryFee,wareInfos);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_tab1:
                // Switching to available coupons restores its colour, bold text and indicator, and
                // shows the bottom bar only when there are coupons to select.
                if (selectedTab != 0) {
                    selectedTab = 0;
                    availableTab.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                    unavailableTab.setTextColor(getResources().getColor(R.color.bg_black));
                    TextPaint tp1 = availableTab.getPaint();
                    TextPaint tp2 = unavailableTab.getPaint();
                    tp1.setFakeBoldText(true);
                    tp2.setFakeBoldText(false);
                    availableIndicator.setVisibility(View.VISIBLE);
                    unavailableIndicator.setVisibility(View.INVISIBLE);
                    couponListView.setAdapter(availableAdapter);
                    couponListView.setEmptyView(findViewById(R.id.ll_coupon_empty));
                    // The adapter is still null if the coupon list has not loaded yet, and the bar
                    // then stays hidden.
                    if (availableAdapter == null || availableAdapter.getCount() == 0) {
                        bottomBar.setVisibility(View.GONE);
                    } else {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.rl_tab2:
                if (selectedTab != 1) {
                    selectedTab = 1;
                    availableTab.setTextColor(getResources().getColor(R.color.bg_black));
                    unavailableTab.setTextColor(getResources().getColor(R.color.bg_blue_B_light_blue));
                    TextPaint tp1 = availableTab.getPaint();
                    TextPaint tp2 = unavailableTab.getPaint();
                    tp1.setFakeBoldText(false);
                    tp2.setFakeBoldText(true);
                    availableIndicator.setVisibility(View.INVISIBLE);
                    unavailableIndicator.setVisibility(View.VISIBLE);
                    // The unavailable tab always hides the bottom bar, since its coupons cannot be
                    // chosen.
                    couponListView.setAdapter(unavailableAdapter);
                    couponListView.setEmptyView(findViewById(R.id.ll_coupon_empty));
                    bottomBar.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_ok:
                Intent intent = new Intent();
                // If the list never loaded, the result is still RESULT_OK but carries no "coupons"
                // extra.
                if (availableAdapter != null) {
                    intent.putExtra("coupons", availableAdapter.getSelectedCoupons());
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public ViewGroup getContainer() {
        return contentLayout;
    }

    /**
     * Started for a result with the caller's request code; the choice comes back under the
     * "coupons" extra.
     */
    public static void launch(BaseActivity activity,int requestCode, String price, String deliveryFee, ArrayList<CouponBean> coupons,ArrayList<ProductDetailBean.WareInfoBean> wareInfos) {
        Intent intent = new Intent(activity, CouponActivity.class);
        intent.putExtra("totalPrice", price);
        intent.putExtra("freight", deliveryFee);
        intent.putExtra("coupons", coupons);
        intent.putExtra("wareInfos",wareInfos);
        activity.startActivityForResult(intent,requestCode);
    }

    private class SettleCouponCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                // A missing data object or code is read as null or -1. Then neither message 0 nor
                // message 1 is posted and the page stays without an adapter.
                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");
                if (code == 0 && data != null) {
                    Gson gson = new Gson();
                    final SettleCouponBean couponBean = gson.fromJson(data.toString(), new TypeToken<SettleCouponBean>() {
                    }.getType());
                    if(couponBean != null) {
                        // Null lists are replaced with empty ones so the handler can call size()
                        // on both.
                        if (couponBean.getAvailablecouponInfos() == null) {
                            couponBean.setAvailablecouponInfos(new ArrayList());
                        }
                        if(couponBean.getUnAvailablecouponInfos() == null){
                            couponBean.setUnAvailablecouponInfos(new ArrayList<CouponBean>());
                        }
                        // Coupons passed in go first, in their order; the other available ones follow
                        if (coupons != null && coupons.size() > 0 && couponBean.getAvailablecouponInfos().size() > 0) {
                            List<SettleCouponBean.CouponBean> list = new ArrayList<>();
                            LinkedHashMap<Integer, CouponBean> map = new LinkedHashMap<>();
                            for (CouponBean couponInfo : couponBean.getAvailablecouponInfos()) {
                                map.put(couponInfo.getCouponId(), couponInfo);
                            }
                            for (CouponBean coupon : coupons) {
                                if (map.get(coupon.getCouponId()) != null) {
                                    list.add(map.remove(coupon.getCouponId()));
                                }
                            }
                            for (Map.Entry<Integer, CouponBean> entry : map.entrySet()) {
                                list.add(entry.getValue());
                            }
                            couponBean.setAvailablecouponInfos(list);
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = couponBean;
                        uiHandler.sendMessage(msg);
                    }else{
                        // A body that parses to no bean is handled like a failure, showing the
                        // empty view.
                        uiHandler.obtainMessage(1).sendToTarget();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Body text that is not valid JSON also ends in message 1.
                uiHandler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onError2(HttpError error) {
            uiHandler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void onComplete() {

        }
    }

    private class CouponPageCallback implements HttpGroup.ResultCallback {
        @Override
        public void onResponse2(HttpResult result) {
            try {
                JSONObject jsonObject = new JSONObject(result.getBody());
                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                int code = jsonObject.isNull("code") ? -1 : jsonObject.getInt("code");
                if (code == 0 && data != null) {
                    Gson gson = new Gson();
                    SettleCouponBean couponBean = gson.fromJson(data.toString(), new TypeToken<SettleCouponBean>() {
                    }.getType());
                    // A reply is used only if it has coupon infos and its success flag is set;
                    // otherwise control falls through to clear isLoading.
                    if (couponBean != null && couponBean.getCouponInfos() != null && couponBean.isSuccess()) {
                        Message msg = new Message();
                        msg.what = 4000;
                        msg.obj = couponBean;
                        uiHandler.sendMessage(msg);
                        // Returning here skips clearing isLoading, since the handler clears it
                        // after applying the reply.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isLoading = false;
        }

        @Override
        public void onError2(HttpError error) {
            // A failed rule request only clears the flag, so the next selection change can send a
            // new one.
            isLoading = false;
        }

        @Override
        public void onComplete() {

        }
    }
}
