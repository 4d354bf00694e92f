/*
 * Adapts an order's line items to a ListView in one of two modes held in expanded. Collapsed,
 * positions 0 to 3 are bound as item rows, position 4 becomes a row showing moreText whose click
 * switches to expanded, and any later position gets an empty footer layout. Expanded, every item
 * but the last is bound as a row, and the last uses a combined layout that also carries a control
 * switching back. Rows split into normal and gift view types by the item's gift flag, and each
 * type caches its child views in a holder stored as the row's tag.
 */
package com.taldelor.sevenfresh.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.imageutil.ImageLoader;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.activity.ProductDetailActivity;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.OrderDetailBean;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

/**
 * 订单条目
 */

public class OrderItemsAdapter extends BaseAdapter {

    /**
     * Items in display order, held as passed rather than copied; null makes the list empty.
     */
    private List<OrderDetailBean.OrderInfoBean.OrderItemsBean> items;
    private LayoutInflater inflater;
    private BaseActivity activity;
    /**
     * Label shown both on the collapsed "more" row and on the expanded last row.
     */
    private String moreText;
    /**
     * Display mode, changed only by the two click listeners; each change calls
     * notifyDataSetChanged so every row is rebuilt in the new mode.
     */
    private boolean expanded = false;

    public OrderItemsAdapter(BaseActivity activity, List<OrderDetailBean.OrderInfoBean.OrderItemsBean> items, String moreText) {

        this.activity = activity;
        this.items = items;
        this.moreText = moreText;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Swaps in new items and a new label and redraws, leaving expanded as it was, so the list
     * stays in whichever mode the user chose.
     */
    public void setData(List<OrderDetailBean.OrderInfoBean.OrderItemsBean> items, String moreText) {

        this.items = items;
        this.moreText = moreText;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The count is the full item count in both modes; collapsed, positions past 4 are still
        // asked for and get an empty footer, so nothing is dropped from the count.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // List.get throws for an index outside 0 to size-1.
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a normal item and type 1 a gift; the count must stay 2 to cover the values
        // getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // ListView asks only for positions below getCount, which is 0 when items is null, so items
        // is non-null here.
        if (items.get(position).isIsGift()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;

        // Example with 7 items: positions 0 to 3 are item rows, 4 is the "more" row, and 5 and 6
        // are empty footers.
        if (!expanded) { // 收起状态时

            if (position < 4) {

                view = bindGoodsItem(position, view);

            } else if (position == 4) {
                // Inflated fresh on each call without reusing convertView, and given no tag, so
                // bindGoodsItem later declines to reuse it.
                view = inflater.inflate(R.layout.order_detail_click_more, null);

                TextView textView = view.findViewById(R.id.tv_my_order_good_info);
                textView.setText(moreText);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Switching to expanded and redrawing makes every position bind through
                        // the expanded branch.
                        expanded = true;
                        notifyDataSetChanged();

                    }
                });

            } else {

                // An empty layout stands in for the items hidden while collapsed, since getView
                // must return a view for every counted position.
                view = inflater.inflate(R.layout.order_detail_footer_view_empty, null);
            }


        } else { // 展开状态时

            // Example with 7 items: positions 0 to 5 are item rows and 6 is the combined last row;
            // with 1 item, position 0 goes straight to the combined row.
            if (position < items.size() - 1) {

                view = bindGoodsItem(position, view);

            } else if(position == items.size() - 1) {

                // The combined layout holds both a normal and a gift section, so it is inflated
                // fresh and bindMoreItem picks the section to show.
                view = inflater.inflate(R.layout.goods_list_item_more, null);
                bindMoreItem(position, view);
            }
        }

        return view;
    }

    /**
     * Binds a normal or gift row and returns it; convertView is reused only when its tag holds the
     * holder of the needed type, otherwise a new view replaces it, so callers must use the
     * returned view.
     */
    private View bindGoodsItem(int position, View convertView) {

        View view = convertView;

        switch (getItemViewType(position)) {
            case 0:

                GoodsViewHolder goodsViewHolder;

                // convertView can be a "more", footer or combined row with no holder, or a row of
                // the other type, so the tag type is checked before casting.
                if (view != null && view.getTag() instanceof GoodsViewHolder) {

                    goodsViewHolder = (GoodsViewHolder) view.getTag();

                } else {

                    view = inflater.inflate(R.layout.order_detail_goods_list_item, null);

                    goodsViewHolder = new GoodsViewHolder();
                    goodsViewHolder.goodsPic = view.findViewById(R.id.iv_goods_pic);
                    goodsViewHolder.goodsName = view.findViewById(R.id.tv_goods_name);
                    goodsViewHolder.goodsSpecs = view.findViewById(R.id.tv_goods_specifications);
                    goodsViewHolder.processingMethod = view.findViewById(R.id.tv_goods_processing_method);
                    goodsViewHolder.originPrice = view.findViewById(R.id.tv_origin_price);
                    goodsViewHolder.currentPrice = view.findViewById(R.id.tv_current_price);
                    goodsViewHolder.priceUnit = view.findViewById(R.id.tv_current_price_unit);
                    goodsViewHolder.goodsNums = view.findViewById(R.id.tv_goods_nums);
                    goodsViewHolder.goodsDivider = view.findViewById(R.id.divider);
                    goodsViewHolder.noEnoughHint = view.findViewById(R.id.tv_height_no_enough);

                    view.setTag(goodsViewHolder);

                }


                ImageLoader.loadImageWithPlaceholder(activity, goodsViewHolder.goodsPic, items.get(position).getImgUrl(), R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);

                // Only the first toast is shown; a null or empty toast list hides the hint with
                // GONE so it takes no space.
                if(items.get(position).getToasts() != null && items.get(position).getToasts().size() > 0) {
                    goodsViewHolder.noEnoughHint.setVisibility(View.VISIBLE);
                    goodsViewHolder.noEnoughHint.setText((CharSequence) items.get(position).getToasts().get(0));
                } else {
                    goodsViewHolder.noEnoughHint.setVisibility(View.GONE);
                }
                goodsViewHolder.goodsPic.setTag(items.get(position).getImgUrl());
                goodsViewHolder.goodsName.setText(items.get(position).getSkuName());

                // The spec and processing lines use INVISIBLE, unlike the hint, so they keep their
                // space and the row height stays the same whether or not the text exists.
                if (!StringUtils.isNullOrEmpty(items.get(position).getSaleSpecDesc())) {
                    goodsViewHolder.goodsSpecs.setVisibility(View.VISIBLE);
                    goodsViewHolder.goodsSpecs.setText("规格：" + items.get(position).getSaleSpecDesc());
                } else {
                    goodsViewHolder.goodsSpecs.setVisibility(View.INVISIBLE);
                }
                if (!StringUtils.isNullOrEmpty(items.get(position).getServiceTag())) {
                    goodsViewHolder.processingMethod.setVisibility(View.VISIBLE);
                    goodsViewHolder.processingMethod.setText("加工：" + items.get(position).getServiceTag());
                } else {
                    goodsViewHolder.processingMethod.setVisibility(View.INVISIBLE);
                }
                // The market price is shown struck through beside the current price.
                if (!StringUtils.isNullOrEmpty(items.get(position).getMarketPrice())) {
                    goodsViewHolder.originPrice.setVisibility(View.VISIBLE);
                    goodsViewHolder.originPrice.setText("￥" + items.get(position).getMarketPrice());
                    // setFlags replaces every paint flag with strike-through alone, so
                    // anti-aliasing is switched back on afterwards.
                    goodsViewHolder.originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    goodsViewHolder.originPrice.getPaint().setAntiAlias(true);

                } else {
                    goodsViewHolder.originPrice.setVisibility(View.INVISIBLE);
                }

                PriceTextUtils.setPriceText(goodsViewHolder.currentPrice, items.get(position).getJdPrice(), true);

                if (!StringUtils.isNullOrEmpty(items.get(position).getBuyNumDesc())) {
                    goodsViewHolder.goodsNums.setText(items.get(position).getBuyNumDesc());
                }

                goodsViewHolder.priceUnit.setText(String.valueOf(items.get(position).getBuyUnit()));

                break;
            // Gift rows bind a smaller set of fields: no original price, processing line, stock
            // hint or unit, and they use a gift placeholder drawable.
            case 1:

                GiftViewHolder giftViewHolder;

                if (view != null && view.getTag() instanceof GiftViewHolder) {

                    giftViewHolder = (GiftViewHolder) view.getTag();

                } else {

                    view = inflater.inflate(R.layout.goods_list_gifts_item, null);

                    giftViewHolder = new GiftViewHolder();
                    giftViewHolder.giftPic = view.findViewById(R.id.iv_goods_pic);
                    giftViewHolder.giftName = view.findViewById(R.id.tv_goods_name);
                    giftViewHolder.giftSpecs = view.findViewById(R.id.tv_goods_specifications);
                    giftViewHolder.giftPrice = view.findViewById(R.id.tv_current_price);
                    giftViewHolder.giftNums = view.findViewById(R.id.tv_goods_nums);
                    giftViewHolder.giftDivider = view.findViewById(R.id.divider);

                    view.setTag(giftViewHolder);


                }

                ImageLoader.loadImageWithPlaceholder(activity, giftViewHolder.giftPic, items.get(position).getImgUrl(), R.drawable.default_good_gift, R.drawable.default_good_gift);
                giftViewHolder.giftPic.setTag(items.get(position).getImgUrl());
                giftViewHolder.giftName.setText(items.get(position).getSkuName());
                if (!StringUtils.isNullOrEmpty(items.get(position).getSaleSpecDesc())) {
                    giftViewHolder.giftSpecs.setText(items.get(position).getSaleSpecDesc());
                }
                PriceTextUtils.setPriceText(giftViewHolder.giftPrice, items.get(position).getJdPrice(), true);
                if (!StringUtils.isNullOrEmpty(items.get(position).getBuyNumDesc())) {
                    giftViewHolder.giftNums.setText(String.valueOf(items.get(position).getBuyNumDesc()));
                }

        }

        return view;

    }

    /**
     * Binds the combined last row of the expanded mode: it shows the section matching the item's
     * type, hides the other, and sets two click listeners. Child views are looked up on every
     * call, since this layout keeps no holder.
     */
    private void bindMoreItem(final int position, View convertView) {

        View view = convertView;

        RelativeLayout rlNormal = view.findViewById(R.id.rl_last_goods_item);
        RelativeLayout rlGift = view.findViewById(R.id.rl_last_goods_item_gift);
        TextView moreTextView = view.findViewById(R.id.tv_my_order_good_info);
        LinearLayout collapseLayout = view.findViewById(R.id.ll_last_more);

        moreTextView.setText(moreText);

        // Clicking the collapse control returns to collapsed mode and redraws.
        collapseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                expanded = false;
                notifyDataSetChanged();
            }
        });

        // Clicking elsewhere on the row opens the product detail when the SKU id is non-empty; the
        // cast needs the element to be a ProductDetailBean.WareInfoBean at runtime.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!StringUtils.isNullOrEmpty(items.get(position).getSkuId())) {
                    ProductDetailActivity.startDetail(activity, items.get(position).getSkuId(), (ProductDetailBean.WareInfoBean) items.get(position));
                }
            }
        });

        // Type 0 repeats the normal-row binding of bindGoodsItem against the non-gift section's
        // ids.
        switch (getItemViewType(position)) {
            case 0:

                rlNormal.setVisibility(View.VISIBLE);
                rlGift.setVisibility(View.GONE);

                ImageView imageViewGoodsPic = view.findViewById(R.id.iv_goods_pic);

                TextView textViewGoodsName = view.findViewById(R.id.tv_goods_name);
                TextView textViewGoodsSpecs = view.findViewById(R.id.tv_goods_specifications);
                TextView textViewProcessingMethod = view.findViewById(R.id.tv_goods_processing_method);
                TextView textViewOriginPrice = view.findViewById(R.id.tv_origin_price);
                TextView textViewCurrentPrice = view.findViewById(R.id.tv_current_price);
                TextView priceUnitView = view.findViewById(R.id.tv_current_price_unit);
                TextView textViewGoodsNums = view.findViewById(R.id.tv_goods_nums);
                View goodsDivider = view.findViewById(R.id.divider);
                TextView noEnoughHint = view.findViewById(R.id.tv_height_no_enough);

                ImageLoader.loadImageWithPlaceholder(activity, imageViewGoodsPic, items.get(position).getImgUrl(), R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);
                if(items.get(position).getToasts() != null && items.get(position).getToasts().size() > 0) {
                    noEnoughHint.setVisibility(View.VISIBLE);
                    noEnoughHint.setText((CharSequence) items.get(position).getToasts().get(0));
                } else {
                    noEnoughHint.setVisibility(View.GONE);
                }
                imageViewGoodsPic.setTag(items.get(position).getImgUrl());
                textViewGoodsName.setText(items.get(position).getSkuName());

                if (!StringUtils.isNullOrEmpty(items.get(position).getSaleSpecDesc())) {
                    textViewGoodsSpecs.setVisibility(View.VISIBLE);
                    textViewGoodsSpecs.setText("规格：" + items.get(position).getSaleSpecDesc());
                } else {
                    textViewGoodsSpecs.setVisibility(View.INVISIBLE);
                }
                if (!StringUtils.isNullOrEmpty(items.get(position).getServiceTag())) {
                    textViewProcessingMethod.setVisibility(View.VISIBLE);
                    textViewProcessingMethod.setText("加工：" + items.get(position).getServiceTag());
                } else {
                    textViewProcessingMethod.setVisibility(View.INVISIBLE);
                }
                if (!StringUtils.isNullOrEmpty(items.get(position).getMarketPrice())) {
                    textViewOriginPrice.setVisibility(View.VISIBLE);
                    textViewOriginPrice.setText("￥" + items.get(position).getMarketPrice());
                    textViewOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    textViewOriginPrice.getPaint().setAntiAlias(true);
                } else {
                    textViewOriginPrice.setVisibility(View.INVISIBLE);
                }
                PriceTextUtils.setPriceText(textViewCurrentPrice, items.get(position).getJdPrice(), true);

                if (!StringUtils.isNullOrEmpty(items.get(position).getBuyNumDesc())) {
                    textViewGoodsNums.setText(items.get(position).getBuyNumDesc());
                }

                priceUnitView.setText(String.valueOf(items.get(position).getBuyUnit()));

                break;
            // Gift fields live under their own _gift ids, so they don't clash with the normal
            // section in the same layout.
            case 1:

                rlNormal.setVisibility(View.GONE);
                rlGift.setVisibility(View.VISIBLE);

                ImageView imageViewGiftPic = view.findViewById(R.id.iv_goods_pic_gift);
                TextView textViewGiftName = view.findViewById(R.id.tv_goods_name_gift);
                TextView textViewGiftSpecs = view.findViewById(R.id.tv_goods_specifications_gift);
                TextView textViewGiftPrice = view.findViewById(R.id.tv_current_price_gift);
                TextView textViewGiftNums = view.findViewById(R.id.tv_goods_nums_gift);

                // Here the gift image uses the settlement placeholder, not the gift drawable used
                // by bindGoodsItem.
                ImageLoader.loadImageWithPlaceholder(activity, imageViewGiftPic, items.get(position).getImgUrl(), R.drawable.bg_settlement_img, R.drawable.bg_settlement_img);
                imageViewGiftPic.setTag(items.get(position).getImgUrl());
                textViewGiftName.setText(items.get(position).getSkuName());
                if (!StringUtils.isNullOrEmpty(items.get(position).getSaleSpecDesc())) {
                    textViewGiftSpecs.setText(items.get(position).getSaleSpecDesc());
                }
                PriceTextUtils.setPriceText(textViewGiftPrice, items.get(position).getJdPrice(), true);

                if (!StringUtils.isNullOrEmpty(items.get(position).getBuyNumDesc())) {
                    textViewGiftNums.setText(String.valueOf(items.get(position).getBuyNumDesc()));
                }

        }

    }


    /**
     * Caches a normal row's child views so a reused convertView skips the findViewById lookups.
     */
    public class GoodsViewHolder {
        ImageView goodsPic;
        TextView goodsName;
        TextView goodsSpecs;
        TextView processingMethod;
        TextView originPrice;
        TextView currentPrice;
        TextView priceUnit;
        TextView goodsNums;
        View goodsDivider;
        TextView noEnoughHint;
    }

    /**
     * Caches a gift row's child views; a gift row never reuses a view tagged with a
     * GoodsViewHolder, nor the reverse.
     */
    public class GiftViewHolder {
        ImageView giftPic;
        TextView giftName;
        TextView giftSpecs;
        TextView giftPrice;
        TextView giftNums;
        View giftDivider;
    }
}
