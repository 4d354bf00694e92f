/*
 * Reads the application link, the order id and the type name from the intent. The type name
 * replaces the layout's text only when it is non-empty, and the details button is hidden when
 * there is no link. Either button opens its page and closes this one.
 */
package com.taldelor.sevenfresh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;

/**
 * Shown after an after-sale application was submitted: says which kind of after-sale was applied
 * for, and leads on to the application's progress page ("afsUrl") or back to the order.
 */
public class AfterSaleApplySuccessActivity extends BaseActivity {
    private String afsUrl;
    private long orderId;

    public static void launch(BaseActivity activity, String afsUrl, long orderId, String refundTypeName) {
        Intent intent = new Intent(activity, AfterSaleApplySuccessActivity.class);
        intent.putExtra("afsUrl", afsUrl);
        intent.putExtra("orderId", orderId);
        intent.putExtra("refundTypeName", refundTypeName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_apply_success);
        setTitleRes(R.string.after_service_str);
        showLeftButton();
        afsUrl = getIntent().getStringExtra("afsUrl");
        // Defaults to 0 when the extra is missing; it is passed to OrderDetailActivity as it is.
        orderId = getIntent().getLongExtra("orderId", 0);
        String refundTypeName = getIntent().getStringExtra("refundTypeName");
        if (!TextUtils.isEmpty(refundTypeName)) {
            ((TextView) findViewById(R.id.tv_apply_type)).setText(refundTypeName);
        }
        View detailButton = findViewById(R.id.tv_view_details);
        // Hidden when there is no link, so the tv_view_details branch of onClick never runs with
        // an empty afsUrl.
        detailButton.setVisibility(TextUtils.isEmpty(afsUrl) ? View.GONE : View.VISIBLE);
        detailButton.setOnClickListener(this);
        findViewById(R.id.tv_view_order_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_view_details:
                WebViewActivity.startWithTitle(this, afsUrl, getString(R.string.after_service_str), 0);
                // Finishing after the start means back from the next page skips this success page.
                finish();
                break;
            case R.id.tv_view_order_detail:
                OrderDetailActivity.start(this, orderId);
                finish();
                break;
            default:
                break;
        }
    }
}
