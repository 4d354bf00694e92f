/*
 * Bottom-sheet dialog that lists a product's promotions with PromotionAdapter. onCreate finds the
 * views, binds the close listeners, fills the list and places the window. Tapping a promotion that
 * is marked forwardable opens ProductListActivity for its promo id, except for subtype 200, which
 * does nothing. The close icon and the left content area both dismiss the sheet.
 */
package com.taldelor.sevenfresh.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.PromotionAdapter;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.activity.ProductListActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean.WareInfoBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean.WareInfoBean.PromotionTypesBean;

import java.util.List;

public class SalePromotionDialog extends Dialog implements View.OnClickListener {
	private ProductDetailActivity activity;
	private ImageView             iv_pop_close;
	private ListView                     lv_sale_pop;
    private WareInfoBean     wareInfo;
	private LinearLayout ll_product_detail_sale_left_content;
	private List<PromotionTypesBean> promotions;

	/**
	 * Needs a ProductDetailActivity, which serves as the dialog context, the adapter's context and
	 * the start point for ProductListActivity.
	 */
	public SalePromotionDialog(ProductDetailActivity context, WareInfoBean wareInfo, List<PromotionTypesBean> promotions) {
		super(context, R.style.ActionSheetDialogStyle);
		this.activity = context;
		this.wareInfo = wareInfo;
		this.promotions = promotions;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_sale_promotion);
		// initViews must come before the listener and list setup, which dereference the found
		// views.
		initViews();
		bindListeners();
		setupPromotionList();
		setWindowLayout();
		setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		iv_pop_close = (ImageView) findViewById(R.id.iv_pop_close);
		lv_sale_pop = (ListView) findViewById(R.id.lv_sale_pop);
		ll_product_detail_sale_left_content = (LinearLayout) findViewById(R.id.ll_product_detail_sale_left_content);
	}

	private void bindListeners() {
		iv_pop_close.setOnClickListener(this);
		ll_product_detail_sale_left_content.setOnClickListener(this);
	}

	private void setupPromotionList() {
		PromotionAdapter promotionAdapter = new PromotionAdapter(activity, promotions, wareInfo);
		lv_sale_pop.setAdapter(promotionAdapter);
        lv_sale_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row's item back from the adapter, so a null item is skipped.
                PromotionTypesBean promotion = (PromotionTypesBean) parent.getItemAtPosition(position);
                if (promotion != null) {
                    boolean isForward = promotion.isForward();

                    // Promotions not marked for forwarding ignore taps.
                    if (!isForward) {
                        return;
                    }

                    int promotionSubType = promotion.getPromotionSubType();
                    switch (promotionSubType) {
                        // Subtype 200 is a forwardable promotion that still opens nothing.
                        case 200:
                            break;
                        default:
                            // Every other subtype opens the product list with mode 3 and the promo
                            // id as a string.
                            ProductListActivity.startFromPromotion(activity, 3,  promotion.getPromoId() + "");
                            break;
                    }
                }
            }
        });
    }


	/**
	 * Bottom gravity and width MATCH_PARENT, so the sheet sits full width against the bottom edge.
	 */
	private void setWindowLayout() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.x = 0; // 新位置X坐标
		params.gravity = Gravity.BOTTOM;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(params);
	}

	@Override
	public void onClick(View v) {
		// The close icon and the left content area both simply dismiss.
		switch (v.getId()) {
			case R.id.iv_pop_close:
				this.dismiss();
				break;
			case R.id.ll_product_detail_sale_left_content:
				this.dismiss();
				break;
			default:
				break;

		}
	}
}
