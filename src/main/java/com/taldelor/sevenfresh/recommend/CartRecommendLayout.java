/*
 * Renders recommended cart products into a LinearLayout as rows of two cells, where products 2i
 * and 2i+1 fill row i. Each filled cell opens product detail when tapped. Its add button counts
 * the click through ClickCounter, except for pop items, and then adds the product to the cart with
 * the shared CartRequestCallback. bindItem fills the image, name, price, unit and stock state. A
 * bottom logo is appended after the last row.
 */
package com.taldelor.sevenfresh.recommend;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.CartHelper;
import com.taldelor.sevenfresh.adapter.ClickCounter;
import com.taldelor.sevenfresh.adapter.WareInfoViewHolderUtils;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.CartBean.WareInfosBean;
import com.taldelor.sevenfresh.fragment.ShoppingCartFragment.CartRequestCallback;
import com.taldelor.sevenfresh.util.DynamicViewFactory;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

/**
 * @Description 购物车页面推荐商品Layout，目前用两列
 */

public class CartRecommendLayout {
    private BaseActivity activity;
    private LinearLayout container;
    private List<WareInfosBean> products;
    private LayoutInflater inflater;
    private CartRequestCallback listener;

    public CartRecommendLayout(BaseActivity activity, List<WareInfosBean> products, LinearLayout container, CartRequestCallback listener) {
        this.activity = activity;
        this.container = container;
        this.products = products;
        this.listener = listener;
    }

    /**
     * render appends to the container and does nothing when the container, activity or product
     * list is null.
     */
    public void render() {
        if (container == null || activity == null || products == null) {
            return;
        }

        // This is the ceiling of size/2: 5 products give 3 rows, with the third right cell empty,
        // and 0 products give no rows and no logo.
        int rows = products.size() % 2 == 0 ? products.size() / 2 : products.size() / 2 + 1;

        inflater = LayoutInflater.from(activity);
        for (int i = 0; i < rows; i++) {

            //每一行放两个商品
            View itemLayout = inflater.inflate(R.layout.cart_recomand_item_copy, null);

            //这个是每一行的两个商品的layout（所以findViewById时要加上这个layout，只在这个layout里查找）
            View leftLayout = itemLayout.findViewById(R.id.left_recommand_layout);
            View rightLayout = itemLayout.findViewById(R.id.right_recommand_layout);

            // A null product at this index leaves the cell's visibility and listeners as the
            // layout inflated them.
            if (2 * i < products.size()) {
                final WareInfosBean info = products.get(2 * i);
                if (info != null) {
                    leftLayout.setVisibility(View.VISIBLE);
                    leftLayout.setTag(info);
                    leftLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.startDetail(activity, info.getSkuId(), info);
                        }
                    });

                    final ImageView imageView = (ImageView) leftLayout.findViewById(R.id.iv_item_recommend);
                    final TextView name = (TextView) leftLayout.findViewById(R.id.tv_item_recommend_name);
                    final TextView price = (TextView) leftLayout.findViewById(R.id.tv_product_detail_jd_price);
                    final TextView unit = (TextView) leftLayout.findViewById(R.id.tv_product_detail_sale_unit);
                    final ImageView addCartButton = (ImageView) leftLayout.findViewById(R.id.iv_item_recommend_add);
                    final RelativeLayout noStockLayout = (RelativeLayout) leftLayout.findViewById(R.id.iv_goods_nostock);
                    final TextView outOnlineIcon = (TextView) leftLayout.findViewById(R.id.outonline_icon);

                    //设置￥的字号
                    TextView smallItag = (TextView) leftLayout.findViewById(R.id.tv_product_detail_jd_price_unit);
                    smallItag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    //隐藏分隔线
                    View lineImage = leftLayout.findViewById(R.id.view_line);
                    lineImage.setVisibility(View.GONE);

                    addCartButton.setTag(info);
                    // The counter is only run for non-pop items, but every click still goes on to
                    // the cart add, whose callback is the layout's listener.
                    addCartButton.setOnClickListener(new ClickCounter(activity, info, listener) {
                        @Override
                        public void onClick(View v) {
                            if (!info.isPop()) {
                                super.onClick(v);
                            }
                            CartHelper.addToCartWithCallback(activity, info, imageView, CartRecommendLayout.this.listener);
                        }
                    });

                    bindItem(info, imageView, name,
                            noStockLayout, outOnlineIcon, price, unit, addCartButton);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so an odd last product
                // stays in the left column at normal width.
                leftLayout.setVisibility(View.INVISIBLE);
            }

            // The right cell takes the odd index, so row 1 shows products 2 and 3.
            if (2 * i + 1 < products.size()) {
                final WareInfosBean info2 = products.get(2 * i + 1);
                if (info2 != null) {
                    rightLayout.setVisibility(View.VISIBLE);
                    rightLayout.setTag(info2);
                    rightLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProductDetailActivity.startDetail(activity, info2.getSkuId(), info2);
                        }
                    });

                    final ImageView imageView = (ImageView) rightLayout.findViewById(R.id.iv_item_recommend);
                    final TextView name = (TextView) rightLayout.findViewById(R.id.tv_item_recommend_name);
                    final TextView price = (TextView) rightLayout.findViewById(R.id.tv_product_detail_jd_price);
                    final TextView unit = (TextView) rightLayout.findViewById(R.id.tv_product_detail_sale_unit);
                    final ImageView addCartButton = (ImageView) rightLayout.findViewById(R.id.iv_item_recommend_add);
                    final RelativeLayout noStockLayout = (RelativeLayout) rightLayout.findViewById(R.id.iv_goods_nostock);
                    final TextView outOnlineIcon = (TextView) rightLayout.findViewById(R.id.outonline_icon);

                    //设置￥的字号
                    TextView smallItag = (TextView) rightLayout.findViewById(R.id.tv_product_detail_jd_price_unit);
                    smallItag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

                    //隐藏分隔线
                    View lineImage = rightLayout.findViewById(R.id.view_line);
                    lineImage.setVisibility(View.GONE);

                    addCartButton.setTag(info2);

                    // Same rule as the left cell: counting is skipped for pop items, while the
                    // cart add always runs.
                    addCartButton.setOnClickListener(new ClickCounter(activity, info2, listener) {
                        @Override
                        public void onClick(View v) {
                            if (!info2.isPop()) {
                                super.onClick(v);
                            }
                            CartHelper.addToCartWithCallback(activity, info2, imageView, CartRecommendLayout.this.listener);
                        }
                    });

                    bindItem(info2, imageView, name,
                            noStockLayout, outOnlineIcon, price, unit, addCartButton);
                }
            } else {
                rightLayout.setVisibility(View.INVISIBLE);
            }
            if (container != null) {
                container.addView(itemLayout);
                //添加底部logo
                if (i == rows - 1) {
                    DynamicViewFactory.getInstance(null, "ContentValues").addBottomLogo(container, activity);
                }
            }
        }
    }

    /**
     * Fills one cell from a product and sets the add button's enabled state from the product
     * status.
     */
    private void bindItem(WareInfosBean info, ImageView imageView,
                          TextView name, RelativeLayout noStockLayout, TextView outOnlineIcon, TextView price, TextView unit, ImageView addCartButton) {
        // The image is loaded asynchronously with a placeholder. The two zero arguments are passed
        // through as given.
        ImageLoader.loadImageWithPlaceholder(activity, imageView, info.getImgUrl(), 0, 0);
        // An empty or null name leaves the layout's existing text in place.
        if (!StringUtils.isNullOrEmpty(info.getSkuName())) {
            name.setText(info.getSkuName());
        }
        // Names are limited to one line and truncated with an ellipsis at the end.
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setMaxLines(1);
        PriceTextUtils.setPriceText(price, info.getJdPrice(), false);

        // The sale unit is shown only when present. Otherwise it is GONE, so it takes up no space
        // next to the price.
        if (!StringUtils.isNullOrEmpty(info.getBuyUnit())) {
            unit.setText(info.getBuyUnit());
            unit.setVisibility(View.VISIBLE);
        } else {
            unit.setVisibility(View.GONE);
        }

        addCartButton.setTag(info);
        // The stock and offline indicators and the button's enabled state both come from the same
        // status value, so they stay consistent with each other.
        WareInfoViewHolderUtils.bindStateViews(noStockLayout, outOnlineIcon
                , null, info.getStatus());
        WareInfoViewHolderUtils.setButtonEnabled(addCartButton, info.getStatus());
    }
}
