/*
 * Summarises the order's goods and totals on one card. setGoodsList picks a layout by item count:
 * zero or one item uses the single-goods row, and more than one uses a horizontal RecyclerView of
 * images plus a count summary. Taps on the multi-goods area, on an image, or a short touch on the
 * list call the listener's showLoading only when the held list has more than one item. setPrice
 * fills the total, freight and discount texts independently of the goods.
 */
package com.taldelor.sevenfresh.settlement;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsarix.bdcodehelper.utils.FastClickUtil;
import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.SkuImageAdapter;
import com.taldelor.sevenfresh.bean.SettlementBean;
import com.taldelor.sevenfresh.bean.SettlementOrderListBean;
import com.taldelor.sevenfresh.bean.SubmitOrderResultBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.widget.GoodsSpecTextUtils;

import java.util.ArrayList;
import java.util.List;

public class SettlementGoodsPriceCard extends LinearLayout {

    private ImageView goodsImage;
    private View singleGoodsLayout;
    private TextView goodsNameText;
    private TextView specText;
    private TextView singlePriceText;
    private TextView orderNumText;
    private TextView serviceTagText;
    private View multipleGoodsLayout;
    private RecyclerView goodsRecyclerView;
    private TextView multiPriceNumText;
    private TextView freightText;
    private TextView totalDiscountText;
    private TextView totalPriceText;
    private TextView unitText;
    /**
     * Assigned only in the multi-item branch of setGoodsList; every tap handler reads it to
     * require more than one item.
     */
    private ArrayList<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skuList;
    /**
     * Touch-down time and raw screen coordinates, kept so that ACTION_UP can tell a tap from a
     * scroll.
     */
    private long downTime;
    private float downX;
    private float downY;

    public SettlementGoodsPriceCard(Context context) {
        super(context);
        initView();
    }

    public SettlementGoodsPriceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettlementGoodsPriceCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_goods_price_card, this, true);
        // 价格部分
        singleGoodsLayout = findViewById(R.id.rl_single_goods);
        goodsImage = (ImageView) findViewById(R.id.iv_fresh_pic);
        orderNumText = (TextView) findViewById(R.id.tv_fresh_order_num);
        goodsNameText = (TextView) findViewById(R.id.tv_fresh_commodity_name);
        specText = (TextView) findViewById(R.id.tv_fresh_specification);
        serviceTagText = (TextView) findViewById(R.id.tv_fresh_serviceTag);
        singlePriceText = (TextView) findViewById(R.id.tv_single_goods_price1);
        unitText = (TextView) findViewById(R.id.tv_single_goods_unit);

        multipleGoodsLayout = findViewById(R.id.rl_multiple_goods);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        multiPriceNumText = (TextView) findViewById(R.id.tv_multi_price_num);

        //recyclerView 商品列表
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsRecyclerView.setLayoutManager(mLayoutManager);
        // Detects taps on the list itself without consuming events. The handler always returns
        // false, so the RecyclerView still scrolls and its items still receive clicks.
        goodsRecyclerView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Null events and views that are not a RecyclerView are passed through untouched.
                if (event == null || !(v instanceof RecyclerView)) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (FastClickUtil.isFastClick()) {
                            return false;
                        }
                        float xUp = event.getRawX();
                        float yUp = event.getRawY();

                        long timeUp = System.currentTimeMillis();
                        // A tap must stay within 15 px of the down point on each axis and last at
                        // most 1000 ms. For example, down at (100,200) and up at (110,205) after
                        // 300 ms is a tap, while an up at (130,200) moves 30 px and counts as a
                        // scroll.
                        if (Math.abs(xUp - downX) > 15.0F || Math.abs(yUp - downY) > 15.0F
                                || timeUp - downTime > 1000L) {
                            return false;
                        }

                        // 执行单击事件
                        if (FastClickUtil.isFastClick()) {
                            return false;
                        }
                        // Only a list of more than one item, with a listener present, reaches
                        // showLoading.
                        if (skuList != null && skuList.size() > 1 && listener != null) {
                            listener.showLoading();
                        }
                        break;
                    default:
                }
                return false;
            }
        });

        // 总计部分
        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        freightText = (TextView) findViewById(R.id.tv_fresh_freight);
        totalDiscountText = (TextView) findViewById(R.id.tv_total_discount_price);
    }

    private SettlementOrderListBean orderListBean;

    /**
     * The order and its getOrderBuyWareInfo() must be non-null. The three branches cover every
     * size, so each call decides again which layout is visible.
     */
    public void setGoodsList(final SettlementOrderListBean order) {
        orderListBean = order;
        List<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean> skuList = orderListBean.getOrderBuyWareInfo().getWareInfos();

        // With no items the single row is shown blank with the placeholder image rather than the
        // card being hidden.
        if (skuList == null || skuList.size() == 0) {
            // 商品数量为0，清空单个商品展示
            singleGoodsLayout.setVisibility(View.VISIBLE);
            multipleGoodsLayout.setVisibility(View.GONE);
            goodsImage.setImageResource(R.drawable.bg_settlement_img);
            goodsNameText.setText("");
            orderNumText.setText("");
            specText.setText("");
            serviceTagText.setText("");
            singlePriceText.setText("");
            unitText.setText("");
        } else if (skuList.size() == 1) {
            // 商品数量为1，显示
            singleGoodsLayout.setVisibility(View.VISIBLE);
            multipleGoodsLayout.setVisibility(View.GONE);
            SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean skuListBean = skuList.get(0);
            ImageLoader.loadImageWithPlaceholder(getContext(), goodsImage, skuListBean.getImageUrl(), R.drawable.bg_settlement_img, 0);
            goodsNameText.setText(skuListBean.getSkuName());

            // An empty quantity description leaves the previous text in place instead of clearing
            // it.
            if (!TextUtils.isEmpty(skuListBean.getBuyNumDesc())) {
                orderNumText.setText(skuListBean.getBuyNumDesc());
            }

            // GoodsSpecTextUtils renders both the spec and the service tag into their two texts.
            GoodsSpecTextUtils.setGoodsSpec(getContext(), specText, skuListBean.getSaleSpecDesc(), serviceTagText, skuListBean.getServiceTag());

            // The unit price is inserted into the RMB string resource as a format argument.
            singlePriceText.setText(getContext().getString(R.string.fresh_RMB_price_symbol, skuListBean.getJdPrice()));

            // The unit is shown after a slash, so "kg" becomes "/kg"; with no unit the text is
            // cleared.
            if (!TextUtils.isEmpty(skuListBean.getBuyUnit())) {
                unitText.setText("/" + skuListBean.getBuyUnit());
            } else {
                unitText.setText("");
            }

        } else if (skuList.size() > 1) {
            // 商品数量大于1，显示多个商品
            this.skuList = (ArrayList<SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean>) skuList;
            singleGoodsLayout.setVisibility(View.GONE);
            multipleGoodsLayout.setVisibility(View.VISIBLE);
            // Image clicks pass through the same fast-click and more-than-one-item checks as the
            // other tap paths.
            SkuImageAdapter adapter = new SkuImageAdapter(getContext(), skuList);
            adapter.setOnItemClickListener(new SkuImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, SubmitOrderResultBean.SubmitOrderInfoBean.SkuListItemBean item) {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    if (SettlementGoodsPriceCard.this.skuList != null && SettlementGoodsPriceCard.this.skuList.size() > 1 && listener != null) {
                        listener.showLoading();
                    }
                }
            });
            goodsRecyclerView.setAdapter(adapter);
            // The count summary comes from the order's ware info, not from skuList.size().
            multiPriceNumText.setText(order.getOrderBuyWareInfo().getBuyWareSumDesc());
        }

        // Registered on every call, whatever the branch; the handler reads the skuList field at
        // the moment of the tap.
        multipleGoodsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtil.isFastClick()) {
                    return;
                }
                if (SettlementGoodsPriceCard.this.skuList != null && SettlementGoodsPriceCard.this.skuList.size() > 1 && listener != null) {
                    listener.showLoading();
                }
            }
        });
    }

    /**
     * Optional receiver of showLoading; every tap path skips it while it is null.
     */
    private SettlementView listener;

    public void setListener(SettlementView view) {
        listener = view;
    }

    /**
     * All three amount strings are formatted with the same RMB template; none of them depends on
     * setGoodsList having run.
     */
    public void setPrice(SettlementBean.OrderInfoBean.CalOrderInfoBean calOrderInfo) {
        PriceTextUtils.setFormattedText(getContext(), totalPriceText, calOrderInfo.getBaseTotalPrice(), R.string.fresh_RMB_price_symbol);
        // 运费
        PriceTextUtils.setFormattedText(getContext(), freightText, calOrderInfo.getFreight(), R.string.fresh_RMB_price_symbol);
        PriceTextUtils.setFormattedText(getContext(), totalDiscountText, calOrderInfo.getDiscountTotalPrice(), R.string.fresh_RMB_price_symbol);
    }

}
