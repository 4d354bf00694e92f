/*
 * Sends one request for the order's logistics in onCreate, with this activity as its callback. The
 * response body is parsed by LogisticsResponse, and its steps go to a LogisticsAdapter. A missing
 * bean, a null or empty step list and a request error all end in the same empty state.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.LogisticsAdapter;
import com.taldelor.sevenfresh.api.LogisticsResponse;
import com.taldelor.sevenfresh.api.RequestSender;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.LogictisBean;

import java.util.HashMap;

/**
 * Delivery tracking of one order: the steps of the order's logistics as a timeline, newest
 * first. The order comes in the "orderId" extra; without steps the empty view shows.
 */
public class LogictiscsActivity extends BaseActivity implements HttpGroup.ResultCallback {
    private ListView listView;
    private View emptyView;
    private long orderId;

    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, LogictiscsActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logictiscs);
        setTitleRes(R.string.fresh_logistics_title);
        showLeftButton();
        listView = (ListView) findViewById(R.id.lv_logictiscs);
        emptyView = findViewById(R.id.ly_nodata);
        // Defaults to 0 when the extra is missing; the request is still sent, with "0" as the
        // order id.
        orderId = getIntent().getLongExtra("orderId", 0);

        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        // Because this activity is passed as the callback, the answer comes back to its
        // onResponse2 or onError2.
        RequestSender.sendRequest(this, this, 1, "7fresh.orderInfo.ums", params, true, 1024);
    }

    @Override
    public void onResponse2(HttpResult result) {
        LogisticsResponse response = new LogisticsResponse(this);
        response.parse(result.getBody());
        LogictisBean bean = response.getData();
        // All three checks are needed, since the response may carry no bean, or a bean with no
        // step list or an empty one.
        if (bean != null && bean.getUmsInfos() != null && bean.getUmsInfos().size() > 0) {
            listView.setAdapter(new LogisticsAdapter(this, bean.getUmsInfos()));
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            showEmpty();
        }
    }

    @Override
    public void onError2(HttpError error) {
        showEmpty();
    }

    @Override
    public void onComplete() {
    }

    private void showEmpty() {
        // The list is hidden too, so the empty view replaces it instead of sitting beside an empty
        // list.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
