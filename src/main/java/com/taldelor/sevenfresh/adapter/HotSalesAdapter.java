/*
 * Binds a ranked list of products in a RecyclerView, where each row shows its rank, image, name,
 * prices, unit, promotion tags and stock state. Tapping the add button adds the product to the
 * cart and reports an analytics event. Tapping the row opens the product detail screen and reports
 * another event. Both listeners are rebuilt on every bind and read the item from wareInfos at the
 * bound position when tapped.
 */
package com.taldelor.sevenfresh.adapter;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.SharedMarker;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.PromotionTagHelper;

import org.talmetec.tracking.AnalyticsTracker;

import java.util.HashMap;
import java.util.List;

public class HotSalesAdapter extends RecyclerView.Adapter<HotSalesAdapter.HotSalesViewHolder> {

    private BaseActivity activity;
    /**
     * Not copied, and must be non-null because getItemCount reads its size.
     */
    private List<ProductDetailBean.WareInfoBean> wareInfos;
    private SharedMarker itemClickListener;

    public HotSalesAdapter(BaseActivity activity, List<ProductDetailBean.WareInfoBean> wareInfos) {
        this.activity = activity;
        this.wareInfos = wareInfos;
    }

    @Override
    public HotSalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotSalesViewHolder(LayoutInflater.from(activity).inflate(R.layout
                .item_hot_sales, parent, false));
    }

    public void setListener(SharedMarker listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final HotSalesViewHolder holder, final int position) {
        final ProductDetailBean.WareInfoBean wareInfo = wareInfos.get(position);
        // Ranks are 1-based, so position 0 shows "1".
        holder.saleNumText.setText("" + (position + 1));
        // Positions 0 to 2 get the first tag background, and all later positions get the second.
        if (position < 3) {
            holder.tagImage.setBackgroundResource(R.drawable.hot_goods_tag1);
        } else {
            holder.tagImage.setBackgroundResource(R.drawable.hot_goods_tag2);
        }

        // The button is disabled rather than hidden, so a product that cannot be added keeps the
        // same row layout.
        if (wareInfo.isAddCart()) {
            holder.addToCartImage.setEnabled(true);
        } else {
            holder.addToCartImage.setEnabled(false);
        }
        holder.goodsNameText.setText(wareInfo.getSkuName());
        ImageLoader.loadImageSimple(activity, holder.goodsImage, wareInfo.getImgUrl());

        String oldPrice = wareInfo.getMarketPrice();
        // A null or empty market price hides the old price with INVISIBLE, which keeps its space.
        if (!TextUtils.isEmpty(oldPrice)) {
            PriceTextUtils.setPriceText(holder.oldPriceText, oldPrice, true);
            // setFlags replaces all paint flags with strike-through alone, so anti-aliasing has to
            // be turned on again on the next line.
            holder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.oldPriceText.getPaint().setAntiAlias(true); //抗锯齿
            holder.oldPriceText.setVisibility(View.VISIBLE);

        } else {
            holder.oldPriceText.setVisibility(View.INVISIBLE);
        }
        String newPrice = wareInfo.getJdPrice();
        holder.newPriceText.setText(newPrice);
        holder.unitText.setText(wareInfo.getBuyUnit());

        holder.addToCartImage.setOnClickListener(new ClickCounter(activity, wareInfos.get(position)) {

            @Override
            public void onClick(View v) {
                // The ClickCounter click behaviour runs only for items that are not pop, while the
                // cart add and tracking below run on every tap.
                if (!wareInfos.get(position).isPop()) {
                    super.onClick(v);
                }
                // The row's goods image is passed along with the item, and the last argument is
                // null.
                CartHelper.addToCartWithFallbackView(activity, wareInfos.get(position), holder.goodsImage,
                        null);
                HashMap<String, String> map = new HashMap<String, String>();
                // The tracked index is the 0-based position, one less than the rank shown.
                map.put("index", "" + (position));
                AnalyticsTracker.trackEvent("201708241|90", "", wareInfos.get(position).getSkuId(), map);
            }
        });

        // Holders are recycled, so old tags must be cleared first or they would pile up across
        // binds.
        holder.promoLayout.removeAllViews();
        PromotionTagHelper.addPromotionTags(activity, holder.promoLayout, wareInfo);
        // Rows with no tags keep the tag area's space with INVISIBLE.
        if (holder.promoLayout.getChildCount() > 0) {
            holder.promoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.promoLayout.setVisibility(View.INVISIBLE);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.startDetail(activity, wareInfos.get(position).getSkuId(),wareInfos.get(position));
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("index", "" + (position));
                AnalyticsTracker.trackEvent("201708241|89", "", wareInfos.get(position).getSkuId(), map);
            }
        });
        // The item's status drives the no-stock, offline and booking indicators.
        WareInfoViewHolderUtils.bindStateViews(holder.noStockLayout, holder.offlineIconText, holder
                .bookingText, wareInfo.getStatus());
    }


    @Override
    public int getItemCount() {
        return wareInfos.size();
    }

    class HotSalesViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout noStockLayout;
        TextView offlineIconText;
        TextView bookingText;

        TextView saleNumText;
        ImageView tagImage;
        ImageView goodsImage;
        LinearLayout promoLayout;
        TextView goodsNameText;
        TextView oldPriceText;
        TextView newPriceText;
        TextView rmbText;
        TextView unitText;
        ImageView addToCartImage;

        public HotSalesViewHolder(View view) {
            super(view);
            noStockLayout = (RelativeLayout) view.findViewById(R.id.iv_goods_nostock);
            saleNumText = (TextView) view.findViewById(R.id.tv_sale_num);
            tagImage = (ImageView) view.findViewById(R.id.imv_tag);
            goodsImage = (ImageView) view.findViewById(R.id.imv_goods);
            goodsNameText = (TextView) view.findViewById(R.id.tv_goods_name);
            oldPriceText = (TextView) view.findViewById(R.id.tv_old_price);
            newPriceText = (TextView) view.findViewById(R.id.tv_new_price);
            rmbText = (TextView) view.findViewById(R.id.tv_rmb);
            unitText = (TextView) view.findViewById(R.id.tv_unit);
            addToCartImage = (ImageView) view.findViewById(R.id.im_add_to_shoppingcart);
            promoLayout = (LinearLayout) view.findViewById(R.id.ly_promolayout);
            bookingText = (TextView) view.findViewById(R.id.tv_goods_yuding);
            offlineIconText = (TextView) view.findViewById(R.id.outonline_icon);
        }
    }
}
