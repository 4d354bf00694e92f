/*
 * Lists the goods of one order that can go to after-sale service, and lets the user pick a service
 * type before moving on to the detail screen. The order comes in through the intent extra that
 * start writes. onCreate builds the list with its header and footer, reads the order and asks for
 * the refund-method list, and each onResume asks again for the order's goods. goodsCallback fills
 * the adapter or shows the empty view, and reasonCallback stores the refund methods in
 * backReasonBean. A click reported by the adapter opens a dialog built from those methods, and
 * choosing one starts AfterSaleDetailActivity with the order, the chosen method, the adapter's
 * selected ware and the whole reason bean.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.ParamBuilder;
import com.jd.http.group.LoginHelper;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.AfterServiceGoodsAdapter;
import com.taldelor.sevenfresh.api.AfterServiceBackReasonResponse;
import com.taldelor.sevenfresh.api.AfterServiceGoodResponse;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.AfterServiceBackReasonBean;
import com.taldelor.sevenfresh.bean.AfterServiceGoodBean;
import com.taldelor.sevenfresh.bean.OrderDetailBean;
import com.taldelor.sevenfresh.request.afs.AfsRequests;
import com.taldelor.sevenfresh.widget.dialog.AfterSalePromotionDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 售后申请入口
 */
public class AfterServiceActivity extends BaseActivity{
    /**
     * Order read from the intent in initData; it is null when the extra is absent, and then
     * requestOrderGoods shows the empty view.
     */
    private OrderDetailBean.OrderInfoBean orderInfo;
    private ListView listView;
    private AfterServiceGoodsAdapter adapter;
    private View noDataView;
    /**
     * Refund methods from the prepare request; it stays null until reasonCallback succeeds, and
     * until then showReasonDialog opens nothing.
     */
    private AfterServiceBackReasonBean backReasonBean;
    /**
     * Built on first use and then reused with fresh items, so its selection listener is attached
     * only once.
     */
    private AfterSalePromotionDialog reasonDialog;

    /**
     * The order is stored under "orderInfoBean", and initData reads it back by that
     * same key.
     */
    public static void start(BaseActivity baseActivity, OrderDetailBean.OrderInfoBean orderInfo) {
        Intent intent = new Intent(baseActivity, AfterServiceActivity.class);
        intent.putExtra("orderInfoBean",orderInfo);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_service);
        // Views and the adapter are built before the order is read. The order is read here in
        // onCreate, so it is already set when onResume calls requestOrderGoods.
        initViews();
        initData();
    }

    private void initViews() {
        setTitleRes(R.string.after_service_str);
        // The header says some goods are left out and gives the customer service number; if
        // reading the number throws, the header keeps the text from its layout.
        View headView = View.inflate(this, R.layout.header_after_service, null);
        TextView phoneTV = headView.findViewById(R.id.tv_phone);
        String parma;
        try{
            parma = ParamBuilder.getParam("tel");
            String tel = "部分不支持售后商品,不在此显示,请致电客服" + parma;
            phoneTV.setText(tel);
        }catch (Exception e){
            e.printStackTrace();
        }
        listView = (ListView)findViewById(R.id.lv_buy_after);
        // Header and footer are added before setAdapter so the ListView wraps the adapter with
        // them; older platform versions reject a header added after the adapter is set.
        listView.addHeaderView(headView);
        listView.addFooterView(View.inflate(this,R.layout.footer_line,null));
        adapter = new AfterServiceGoodsAdapter(this);
        adapter.setOnAfterServiceClickListener(new AfterServiceGoodsAdapter.OnAfterServiceClickListener() {
            @Override
            public void onAfterServiceClick() {
                showReasonDialog();
            }
        });
        listView.setAdapter(adapter);
        noDataView = findViewById(R.id.ly_nodata);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Goods are fetched again on every resume, so coming back from another screen reloads the
        // list.
        requestOrderGoods();
    }

    private void initData() {
        if ( getIntent() != null ) {
            orderInfo = (OrderDetailBean.OrderInfoBean) getIntent().getSerializableExtra("orderInfoBean");
        }
        // Refund methods are requested once per creation, unlike the goods list, which is reloaded
        // on each resume.
        AfsRequests.prepareAfsServiceCreate(this, reasonCallback);
    }

    public void requestOrderGoods() {
        // Order ids below 1 count as missing, so no request is sent and the empty state is shown.
        // A valid id is sent as a string together with the user pin and the fixed value "1".
        if ( (orderInfo != null) && (orderInfo.getOrderId() >= 1)) {
            String orderId = orderInfo.getOrderId() + "";
            AfsRequests.queryOrder(this, goodsCallback, LoginHelper.getHelper().getPin(),"1",orderId);
        } else {
            showEmpty();
        }
    }

    private HttpGroup.ResultCallback goodsCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onResponse2(HttpResult result) {
            boolean noGoods = false;
            try {
                AfterServiceGoodResponse response = new AfterServiceGoodResponse(AfterServiceActivity.this);
                response.parse(result.getBody());
                AfterServiceGoodBean bean = response.getData();
                // A missing or empty list leaves the adapter's earlier contents untouched but shows
                // the empty state. After a parse failure, visibility below depends on the adapter count.
                if ( (bean != null) && (bean.getWareList() != null) && (bean.getWareList().size() > 0)) {
                    adapter.updateWareList(bean);
                } else {
                    noGoods = true;
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            // Example: if parsing throws after an earlier load succeeded, noGoods stays false and
            // the old count is still above zero, so the old list stays visible.
            if ( !noGoods && (adapter.getCount() > 0) ) {
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                showEmpty();
            }
        }

        @Override
        public void onError2(HttpError error) {
            // Any network error hides the list, even when goods were shown before.
            showEmpty();
        }
    };

    private HttpGroup.ResultCallback reasonCallback = new HttpGroup.ResultCallback() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onResponse2(HttpResult result) {
            try {
                AfterServiceBackReasonResponse response = new AfterServiceBackReasonResponse(AfterServiceActivity.this);
                response.parse(result.getBody());
                // Errors are ignored, so backReasonBean keeps its earlier value or stays null.
                backReasonBean = response.getData();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(HttpError error) {
        }
    };

    private void showReasonDialog() {
        List<String> items = new ArrayList<String>();
        if ( (backReasonBean != null) && (backReasonBean.getAfsInfo() != null) && (backReasonBean.getAfsInfo().getRefoundMethodList() != null) ) {
            for (AfterServiceBackReasonBean.AfsInfoBean.RefoundMethodListBean bean : backReasonBean.getAfsInfo().getRefoundMethodList()) {
                items.add(bean.getRefundTypeName());
            }
        }

        // With no refund methods, no dialog opens, so the adapter's click does nothing until
        // reasonCallback has stored a non-empty list.
        if ( (items != null) && (items.size() >= 1) ) {
            if ( reasonDialog == null ) {
                reasonDialog = new AfterSalePromotionDialog(this, "选择售后类型", items, true);
                reasonDialog.setListener(new AfterSalePromotionDialog.OnPromotionSelectListener() {
                    @Override
                    public void onItemSelected(int pos, String item) {
                        if ( (reasonDialog != null) && reasonDialog.isShowing() ) {
                            reasonDialog.dismiss();
                            Intent intent = new Intent(AfterServiceActivity.this, AfterSaleDetailActivity.class);
                            intent.putExtra("orderInfo", orderInfo);
                            // pos is used as an index into the refund method list, which lines up
                            // with the dialog items because both come from that list in the same
                            // order.
                            intent.putExtra("selectType", (Serializable) backReasonBean.getAfsInfo().getRefoundMethodList().get(pos));
                            intent.putExtra("selectProduct", adapter.getSelectedWare());
                            intent.putExtra("allReason", backReasonBean);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Items are rebuilt on each open, so a reason response that arrives later still
                // shows up in the reused dialog.
                reasonDialog.updateItems(items);
            }

            reasonDialog.show();
        }
    }

    /**
     * Besides swapping visibility, this sets the empty message and hides the go-to-main button
     * each time it runs.
     */
    private void showEmpty() {
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        TextView text = (TextView)findViewById(R.id.text);
        text.setText("暂无可申请售后商品");
        View mainView = findViewById(R.id.gotomain);
        mainView.setVisibility(View.GONE);
    }
}
