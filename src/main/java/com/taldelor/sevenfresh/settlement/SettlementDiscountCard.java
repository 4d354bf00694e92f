/*
 * Renders the coupon discount amount from the price calculation in setDiscount. Coupon-row taps do
 * nothing until setListener has supplied a listener.
 */
package com.taldelor.sevenfresh.settlement;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;

/**
 * Card showing the coupon discount. Tapping the coupon row forwards to
 * listener.resubmitSettlement(), which opens the coupon selector.
 */
public class SettlementDiscountCard extends LinearLayout {
    private TextView shopDiscountText;
    private RelativeLayout couponLayout;
    private TextView couponPriceText;

    public SettlementDiscountCard(Context context) {
        super(context);
        initView();
    }

    public SettlementDiscountCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettlementDiscountCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the card layout into this view and wires up the coupon row's tap handler.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_discount_card, this, true);
        // 优惠券
        couponLayout = (RelativeLayout) findViewById(R.id.ll_coupon);
        couponPriceText = (TextView) findViewById(R.id.tv_coupon_price);
        shopDiscountText = (TextView) findViewById(R.id.tv_shop_discount_price);

        // Taps inside FastClickUtil's repeat window are dropped, and nothing is forwarded while
        // the listener is null.
        couponLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.resubmitSettlement();
                }
            }
        });
    }

    /**
     * An empty amount or exactly "0.00" clears the text instead of showing a zero discount, and
     * any other string, such as "5.00", goes through the discount currency template. Other zero
     * spellings such as "0" do not match the check and are formatted.
     */
    public void setDiscount(SettlementBean.OrderInfoBean.CalOrderInfoBean calOrderInfo) {
        // 优惠券金额
        if (TextUtils.isEmpty(calOrderInfo.getRePrice()) || "0.00".equals(calOrderInfo.getRePrice())) {
            couponPriceText.setText("");
        } else {
            PriceTextUtils.setFormattedText(getContext(), couponPriceText, calOrderInfo.getRePrice(), R.string.fresh_RMB_price_symbol_discount);
        }
    }

    /**
     * Assigned through setListener; stays null until then.
     */
    private SettlementView listener;

    public void setListener(SettlementView view) {
        listener = view;
    }
}
