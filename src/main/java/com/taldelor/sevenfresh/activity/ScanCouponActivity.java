/*
 * Shows the coupon list that ScanActivity passes as a serializable "coupons" extra, with a header
 * above and a footer below holding two buttons. One footer button opens the my-coupon web page,
 * whose address comes from ParamBuilder. The other returns to the first main tab, and either one
 * closes this screen.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jd.http.group.ParamBuilder;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CouponAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.SettleCouponBean;

import java.util.ArrayList;

public class ScanCouponActivity extends BaseActivity implements View.OnClickListener {
    private ListView couponListView;
    private CouponAdapter couponAdapter;
    ArrayList<SettleCouponBean.CouponBean> coupons;

    public static void launch(BaseActivity activity, ArrayList<SettleCouponBean.CouponBean> couponInfoList) {
        Intent intent = new Intent(activity, ScanCouponActivity.class);
        intent.putExtra("coupons", couponInfoList);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_coupon);
        // The unchecked cast relies on launch having stored the list as an ArrayList.
        coupons = (ArrayList<SettleCouponBean.CouponBean>) getIntent().getSerializableExtra("coupons");
        initViews();
    }

    public void initViews() {
        setTitleRes(R.string.fresh_search_result);
        // Header and footer are added before setAdapter, which older Android versions require.
        couponAdapter = new CouponAdapter(this, coupons, false, false, 3);
        couponListView = (ListView) findViewById(R.id.ly_coupon);
        View headerView = getLayoutInflater().inflate(R.layout.header_scan_coupon, null);
        View footerView = getLayoutInflater().inflate(R.layout.footer_scan_coupon, null);
        footerView.findViewById(R.id.btn_my_coupon).setOnClickListener(this);
        footerView.findViewById(R.id.btn_main).setOnClickListener(this);
        couponListView.addHeaderView(headerView);
        couponListView.addFooterView(footerView);
        couponListView.setAdapter(couponAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_my_coupon:
                // The screen finishes even if opening the page throws, since finish sits outside
                // the try.
                try {
                    WebViewActivity.startWithTitle(this, ParamBuilder.getString("myCouponUrl"), "我的优惠券", 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.btn_main:
            // navigation_left_btn takes the same path as btn_main: open main tab 0 and close.
            case R.id.navigation_left_btn:
                MainActivity.openTab(0);
                finish();
                break;
        }
    }
}
