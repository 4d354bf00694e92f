/*
 * Binds recommended product items into a RecyclerView as cards showing image, name, price, sale
 * unit and a struck-through market price. Clicks reach callers along two paths. A card click goes
 * through this adapter's own onClick, which reads the sku id stored in the card's tag. An
 * add-button click passes the item stored in the button's tag, together with the card's image
 * view. Both tags are written in onBindViewHolder, so they hold the data last bound to that
 * holder.
 */
package com.taldelor.sevenfresh.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

public class RecommendAdapter2 extends RecyclerView.Adapter<RecommendAdapter2.RecommendViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's changes appear after the usual RecyclerView notify calls.
     */
    private List<BaseEntityFloorItem.FloorsBean.ItemsBean> items;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnAddClickListener addClickListener;

    public RecommendAdapter2(Context context, List<BaseEntityFloorItem.FloorsBean.ItemsBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    /**
     * Skips views carrying the add button's id, and otherwise forwards the card's tag as the sku
     * id. The tag must be a String, or the cast throws.
     */
    @Override
    public void onClick(View v) {
        if (R.id.iv_item_recommend_add != v.getId() && itemClickListener != null) {
            itemClickListener.onItemClick(v, (String) v.getTag());
        }
    }

    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        TextView jdPriceText;
        TextView saleUnitText;
        TextView marketPriceText;
        ImageView addButton;
        TextView extraText;
        RelativeLayout container;
        ImageView secondaryImage;

        public RecommendViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
        // params while leaving it to add the view itself.
        View contextView = inflater.inflate(R.layout.brand_floor_item_comment, parent, false);
        final RecommendViewHolder viewHolder = new RecommendViewHolder(contextView);
        viewHolder.image = (ImageView) contextView.findViewById(R.id.iv_item_recommend);
        viewHolder.addButton = (ImageView) contextView.findViewById(R.id.iv_item_recommend_add);
        viewHolder.nameText = (TextView) contextView.findViewById(R.id.tv_item_recommend_name);
        viewHolder.jdPriceText = (TextView) contextView.findViewById(R.id.tv_product_detail_jd_price);
        viewHolder.saleUnitText = (TextView) contextView.findViewById(R.id.tv_product_detail_sale_unit);
        viewHolder.marketPriceText = contextView.findViewById(R.id.tv_item_recommend_market_price);

        // Created once per holder. The listener reads the button's tag when clicked, so after
        // rebinding it passes the item currently bound.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClickListener != null) {
                    addClickListener.onAddClick((ProductDetailBean.WareInfoBean) v.getTag(), viewHolder.image);
                }
            }
        });
        // The adapter itself is the click listener for every card, which routes card taps through
        // onClick above.
        contextView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, final int position) {
        BaseEntityFloorItem.FloorsBean.ItemsBean wareInfo = items.get(position);
        // A null item leaves the holder's views and tags as they were.
        if (wareInfo != null) {
            ImageLoader.loadImageWithPlaceholder(context, holder.image, wareInfo.getImgUrl(), 0, 0);
            if (!StringUtils.isNullOrEmpty(wareInfo.getSkuName())) {
                holder.nameText.setText(wareInfo.getSkuName());
            } else {
                holder.nameText.setText("");
            }

            // The current price uses the spannable formatter, while the market price below is
            // plain text with a currency sign.
            PriceTextUtils.setSpannablePrice(context, holder.jdPriceText, wareInfo.getJdPrice(), false, 11);
            if (!StringUtils.isNullOrEmpty(wareInfo.getBuyUnit())) {
                holder.saleUnitText.setText(wareInfo.getBuyUnit());
            } else {
                holder.saleUnitText.setText("");
            }
            // Empty market price removes the view with GONE. Because Paint.setFlags replaces all
            // paint flags, the strike-through is the paint's only flag afterwards.
            if (!StringUtils.isNullOrEmpty(wareInfo.getMarketPrice())) {
                holder.marketPriceText.setVisibility(View.VISIBLE);
                holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.marketPriceText.setText("￥" + wareInfo.getMarketPrice());
            } else {
                holder.marketPriceText.setVisibility(View.GONE);
            }

            holder.addButton.setTag(wareInfo);
            // The card tag is the sku id that onClick hands to the item listener.
            holder.itemView.setTag(items.get(position).getSkuId());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String skuId);
    }

    public interface OnAddClickListener {
        void onAddClick(ProductDetailBean.WareInfoBean wareInfo, ImageView iv);
    }
}
