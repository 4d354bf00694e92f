/*
 * Shows the user's orders as pager pages built from an order-status list fetched from the server,
 * with a tab strip above them. start sends the user to the login screen first when nobody is
 * logged in, and hands over the intent to launch afterwards. onCreate binds the views, reads the
 * requested status and sends the tag-list request. onResponse2 parses the reply and posts the bean
 * to uiHandler, which builds the adapter and tabs once and on later replies only updates the
 * adapter's data. A null bean or a network error shows the empty layout instead.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.OrderStatusPagerAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.OrderStatusListBean;
import com.taldelor.sevenfresh.login.LoginActivity;
import com.taldelor.sevenfresh.api.OrderStatusListResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.util.DeviceUtils;
import com.taldelor.sevenfresh.util.ResponseCodeUtil;
import com.taldelor.sevenfresh.widget.PagerSlidingTabStrip;

import java.util.HashMap;

public class OrderActivity extends BaseActivity implements HttpGroup.ResultCallback {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Status id of the page to open, taken from the "orderStatus" extra and 0 when that is absent;
     * it is used both when the adapter is built and in later setData calls.
     */
    private int orderStatus = 0;
    /**
     * Stays true until the first 1022 message is handled, so the first onResume after onCreate
     * does not refresh a page.
     */
    private boolean firstLoad = true;

    /**
     * The status is put into the intent before the login check, so it reaches the activity whether
     * the activity starts now or after login.
     */
    public static void start(BaseActivity activity, int orderStatus) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("orderStatus", orderStatus);
        if (LoginHelper.isLoggedIn()) {
            activity.startActivity(intent);
        } else {
            LoginActivity.launchWithAfterIntent(activity, intent);
        }
    }

    private FrameLayout contentLayout;
    private RelativeLayout emptyLayout;
    private OrderStatusPagerAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        pageId = "0023";
        // Views are bound here before initData sends the request, because the 1022 handler
        // uses tabStrip, viewPager and both layouts.
        initViews();
        initData();
    }

    private void initData() {
        setTitle("我的订单");
        setTitleColor(getResources().getColor(R.color.fresh_order_title_color), true);
        if (getIntent() != null) {
            orderStatus = getIntent().getIntExtra("orderStatus", 0);
        }
        // orderStatus is set before the request goes out, because the 1022 handler reads it when
        // it builds or updates the adapter.
        requestTagList();
    }

    /**
     * After either branch exactly one of the content frame and the empty layout is visible.
     */
    public void setContentVisible(boolean visible) {
        if (visible == true) {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("before====", "==onResume");
        // A refresh needs both a built adapter and an already handled first reply; a null first
        // reply sets firstLoad but leaves the adapter null.
        if ((orderAdapter != null) && !firstLoad) {
            orderAdapter.refreshCurrentPage();
            Log.d("before====", "==setCurrentSelectPosition");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("before====", "==onPause");
    }

    public void requestTagList() {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map; 1022 is the same id that onResponse2 matches against the
        // number parsed from result.getMessage().
        RequestSender.sendRequest(this, this, 1, "7fresh.orderInfo.tagList", params, false, 1022);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * view changes below run there and not on the thread that delivers the HTTP callback.
     */
    private android.os.Handler uiHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1022:
                    OrderStatusListBean objCount = (OrderStatusListBean) msg.obj;
                    if (objCount != null) {
                        setContentVisible(true);
                        tabStrip.setVisibility(View.VISIBLE);
                        // The first reply wires up the adapter, pager, tab strip and page
                        // listener; later replies only replace the data, so no second listener or
                        // adapter is attached.
                        if (orderAdapter == null) {
                            orderAdapter = new OrderStatusPagerAdapter(getSupportFragmentManager(), OrderActivity.this,
                                    objCount, orderStatus, viewPager);
                            viewPager.setAdapter(orderAdapter);
                            orderAdapter.selectPageById(orderStatus);
                            tabStrip.setViewPager(viewPager);
                            // findPageIndex returns -1 when no page matches orderStatus, and then
                            // no tab is recoloured.
                            if (orderAdapter.findPageIndex(orderStatus) != -1) {
                                tabStrip.setTabTextColor(orderAdapter.findPageIndex(orderStatus), R.color.product_sale_text_color, R.color.fresh_back_to_shopping_cart_text);
                            }
                            // The listener is set on the strip and not on the pager; each
                            // selection refreshes the adapter's current page and recolours the
                            // selected tab.
                            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    orderAdapter.refreshCurrentPage();
                                    tabStrip.setTabTextColor(position, R.color.product_sale_text_color, R.color.fresh_back_to_shopping_cart_text);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                        } else {
                            orderAdapter.setData(objCount, orderStatus);
                        }
                    } else {
                        setContentVisible(false);
                    }
                    // Set after both outcomes, so onResume may refresh from now on once an adapter
                    // exists.
                    firstLoad = false;
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.order_tabs);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_order_default);
        tabStrip.setShouldExpand(true);
        // A transparent colour hides the divider and underline.
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        tabStrip.setIndicatorHeight(DeviceUtils.dpToPx(this, 2.0F));
        tabStrip.setIndicatorColorResource(R.color.bg_blue_B_light_blue);
        tabStrip.setLineSizeByText(true);
        tabStrip.setTextColorResource(R.color.fresh_back_to_shopping_cart_text);
        // 13dp is turned into pixels and passed as COMPLEX_UNIT_PX, so the strip does not scale
        // the value a second time.
        tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceUtils.dipToPx(13.0F, this));

        viewPager = (ViewPager) findViewById(R.id.order_viewpager);
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);
    }

    @Override
    public ViewGroup getContainer() {
        // Returns the same fl_content frame that initViews stores in contentLayout.
        return (ViewGroup) findViewById(R.id.fl_content);
    }

    @Override
    public void onResponse2(HttpResult result) {
        // The request id comes back as the result's message string; any id other than 1022 is
        // ignored.
        String requestId = result.getMessage();
        switch (ResponseCodeUtil.parseInt(requestId)) {
            case 1022:
                OrderStatusListResponse orderStatusList = new OrderStatusListResponse(this);
                orderStatusList.parse(result.getBody());
                OrderStatusListBean orderStatusListResult = orderStatusList.getData();
                // The parsed bean may be null, and the handler then shows the empty layout.
                Message msg = Message.obtain();
                msg.what = 1022;
                msg.obj = orderStatusListResult;
                uiHandler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError2(HttpError error) {
        // Any request failure shows the empty layout; a tab strip and pager that were already
        // built are left as they are.
        setContentVisible(false);
    }

    @Override
    public void onComplete() {
    }

}
