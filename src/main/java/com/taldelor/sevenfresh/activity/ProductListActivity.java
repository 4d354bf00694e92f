package com.taldelor.sevenfresh.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.fragment.GoodsListFragment;
import com.taldelor.sevenfresh.widget.dialog.ProductRangeDialog;

/**
 * Goods list of a search (from_type 2: "keyword", with an optional "couponId" and "tips") or of a
 * promotion (from_type 3: "promotionId"). The list itself is a GoodsListFragment built from these
 * extras; a pop item's add-to-cart comes back here as message 11 and opens the sku dialog.
 */
public class ProductListActivity extends BaseActivity {

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11 && msg.obj instanceof ProductDetailBean.WareInfoBean) {
                new ProductRangeDialog(ProductListActivity.this, (ProductDetailBean.WareInfoBean) msg.obj, false).show();
            }
        }
    };

    public static void startFromKeyword(Context context, int fromType, String promotionId, String keyword) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("from_type", fromType);
        intent.putExtra("promotionId", promotionId);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    public static void startFromPromotion(Context context, int fromType, String promotionId) {
        startFromKeyword(context, fromType, promotionId, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        pageId = "0011";
        setShopCartShown(true);
        showLeftButton();

        Intent intent = getIntent();
        int fromType = intent.getIntExtra("from_type", 2);
        String keyword = intent.getStringExtra("keyword");
        String promotionId = intent.getStringExtra("promotionId");
        if (!TextUtils.isEmpty(keyword)) {
            setTitle(keyword);
        } else if (fromType == 3) {
            setTitleRes(R.string.fresh_promotion_list_title);
        } else {
            setTitleRes(R.string.fresh_search_result);
        }

        TextView tipsView = (TextView) findViewById(R.id.tv_list_tips);
        String tips = intent.getStringExtra("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("from_type", fromType);
            args.putString("keyword", keyword == null ? "" : keyword);
            args.putString("promotionId", promotionId);
            args.putString("couponId", intent.getStringExtra("couponId"));
            GoodsListFragment fragment = new GoodsListFragment(uiHandler, this);
            fragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment, fragment);
            transaction.commitAllowingStateLoss();
        }
    }
}
