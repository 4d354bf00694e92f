/*
 * Loads the seckill session list once through SeckillApi and shows one page per session in a
 * ViewPager under a SeckillTabStrip. The HTTP callback parses the response into the shared
 * seckillResult field and posts message 0 or 1 to the handler. The handler then shows either the
 * no-data view or a freshly built SeckillPagerAdapter. The adapter reads seckillResult for its
 * page count, titles and pages, and caches the pages it creates in fragments by position. Every
 * page also receives the handler, whose messages 11 and 12 open a ProductRangeDialog or rerun the
 * query.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.bean.SeckillBean;
import com.taldelor.sevenfresh.bean.SeckillResultBean;
import com.taldelor.sevenfresh.fragment.SeckillListFragment;
import com.taldelor.sevenfresh.h.index.SeckillApi;
import com.taldelor.sevenfresh.widget.SeckillTabStrip;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 秒杀
 */
public class SeckillListActivity extends BaseActivity {
    private LinearLayout noDataView;
    private List<Fragment> fragments = new ArrayList<>();
    private SeckillTabStrip tabStrip;
    private ViewPager viewPager;
    private SeckillPagerAdapter pagerAdapter;
    private View loadingView;
    private SeckillResultBean seckillResult;
    /**
     * Public statics set together in onResponse2: loadTimeMillis is the local clock taken at the
     * moment serverTime is parsed from a successful response.
     */
    public static long loadTimeMillis;
    public static long serverTime;
    private ProductRangeDialog productDialog;
    /**
     * Set to the local clock each time message 0 rebuilds the pages; it stays 0 until the first
     * successful load.
     */
    public static long lastRefreshTime = 0;

    /**
     * Starts the screen with no extras; all of its data comes from the query made in onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SeckillListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);
        setShopCartShown(true);
        // Views must be bound before requestSeckill starts the query, because the response handling
        // touches noDataView, tabStrip and viewPager.
        initViews();
        requestSeckill();

    }

    /**
     * Clears the page cache before querying so getItem cannot reuse pages built from an earlier
     * result; the answer arrives in SeckillRequestCallback.
     */
    private void requestSeckill() {

            fragments.clear();
            SeckillApi.querySeckill(this, new SeckillRequestCallback(), 1, "", 1, 10);

    }

    private void initViews() {
        findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        noDataView = (LinearLayout) findViewById(R.id.nodata);
        loadingView = findViewById(R.id.line2);
        tabStrip = (SeckillTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColor(0xffed4661);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 设置标题
        setTitleRes(R.string.spike);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }



    /**
     * Each response ends in exactly one handler message: 0 when seckillResult is non-null, 1
     * otherwise, and always 1 on an HTTP error.
     */
    public class SeckillRequestCallback implements HttpGroup.ResultCallback {

        public SeckillRequestCallback() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onResponse2(HttpResult result) {
            JSONObject json = result.getJson();
            if (json != null) {
                try {
                    // Requires data.success to be true. A missing or null data, success or
                    // seckillResult key leaves seckillResult as it was. Any parse exception is
                    // caught and printed, so the message below is still sent.
                    JSONObject data = json.isNull("data") ? null : json.getJSONObject("data");
                    if (data != null && (data.isNull("success") ? false : data.getBoolean("success"))) {
                        JSONObject seUseckillResultObj = data.isNull("seckillResult") ? null : data.getJSONObject("seckillResult");
                        if (seUseckillResultObj != null) {
                            Gson gson = new Gson();
                            // Gson maps the nested seckillResult object onto SeckillResultBean,
                            // which carries the session list, the ware list for the first page and
                            // the server time.
                            seckillResult = gson.fromJson(seUseckillResultObj.toString(), new TypeToken<SeckillResultBean>() {}.getType());
                            loadTimeMillis = System.currentTimeMillis();
                            serverTime = seckillResult.getServerTime();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (seckillResult != null) {
                handler.obtainMessage(0).sendToTarget();
            } else {
                handler.obtainMessage(1).sendToTarget();
            }
        }

        @Override
        public void onError2(HttpError error) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so view
     * changes requested from the network callback run on that thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    noDataView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    break;
                case 0:
                    lastRefreshTime = System.currentTimeMillis();
                    noDataView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    // With one session, for example a list of size 1, the strip is hidden because
                    // there is only one page. A null list keeps the strip visible, and getCount
                    // then returns 0.
                    List<SeckillBean> list = seckillResult.getSeckillList();
                    if (list != null && list.size() < 2) {
                        tabStrip.setVisibility(View.GONE);
                    } else {
                        tabStrip.setVisibility(View.VISIBLE);
                    }
                    tabStrip.setSeckilList(list);
                    // A new adapter is built instead of notifying the old one, and the cache is
                    // emptied so getItem creates every page from the new seckillResult.
                    fragments.clear();
                    pagerAdapter = null;
                    pagerAdapter = new SeckillPagerAdapter(SeckillListActivity.this);
                    viewPager.setAdapter(pagerAdapter);
                    tabStrip.setViewPager(viewPager);

                    break;
                case 11:
                    // Carries a ProductDetailBean.WareInfoBean in msg.obj; a null obj shows
                    // nothing.
                    ProductDetailBean.WareInfoBean wareInfo = (ProductDetailBean.WareInfoBean) msg.obj;
                    if (wareInfo != null) {
                        showProductDialog(wareInfo);
                    }
                    break;
                case 12:
                    requestSeckill();
                    break;
            }
        }
    };

    /**
     * The dialog's cart callback passes the new count to updateCartCount, so the activity follows
     * cart changes made inside the dialog.
     */
    private void showProductDialog(ProductDetailBean.WareInfoBean ware) {
        productDialog = new ProductRangeDialog(this, ware, false);
        productDialog.setOnCartUpdateListener(new ProductRangeDialog.OnCartUpdateListener() {
            @Override
            public void onCartUpdated(int count, ProductDetailBean.WareInfoBean info) {
                updateCartCount(count);
            }
        });
        productDialog.show();
    }


    public class SeckillPagerAdapter extends FragmentStatePagerAdapter {

        private FragmentActivity activity;
        public SeckillPagerAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            this.activity = activity;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is time and statusShow joined by a semicolon, for example "10:00;X" for
            // time 10:00 and statusShow X. Positions past the end of the list get an empty title.
            String title = "";
            List<SeckillBean> list = seckillResult.getSeckillList();
            if (list != null && list.size() > position) {
                SeckillBean bean = list.get(position);
                title = bean.getTime() + ";";
                title += bean.getStatusShow();
            }
            return title;
        }

        @Override
        public int getCount() {
            int size = 0;
            List<SeckillBean> list = seckillResult.getSeckillList();
            if (list != null) {
                size = list.size();
            }
            return size;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // New fragments are stored at their position. Gaps left by positions not yet
            // requested hold null until those pages are created.
            if (fragments.size() > position && fragments.get(position) != null) {
                fragment = fragments.get(position);
            } else {
                List list = new ArrayList<>();
                // Only the first page receives the result's ware list; every other page starts
                // with an empty list.
                if (position == 0) {
                    list = seckillResult.getWareList();
                }
                SeckillListFragment seckillFragment = new SeckillListFragment(seckillResult.getSeckillList().get(position), list, activity, handler);
                // Pads with nulls up to the requested position, for example asking for position 2
                // on an empty cache leaves [null, null, page].
                while (fragments.size() <= position) {
                    fragments.add(null);
                }
                fragments.set(position, seckillFragment);

                fragment = (Fragment) seckillFragment;
            }
            return fragment;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // A NullPointerException thrown by the superclass while committing the fragment
            // transaction is printed and swallowed, so it does not crash the activity.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, which marks every existing page as gone, so a data
            // change recreates all pages through getItem.
            return -2;
        }
    }
}
