/*
 * Shows the wares of one brand floor as product cards inside a header/footer adapter, reusing the
 * recommend card's view holder. createDataViewHolder looks up each card's views once and makes
 * this adapter the click handler for both the card and its add button. bindDataViewHolder then
 * fills those views from the floor item at that position and stores a tag on each clickable view.
 * onClick reads the tags back: the card's sku id string goes to the registered item listener, and
 * the add button's item goes to the cart helper. Stock state and add button enablement come from
 * WareInfoViewHolderUtils, using the item's status.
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
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.BaseEntityFloorItem;
import com.taldelor.sevenfresh.bean.ProductDetailBean;
import com.taldelor.sevenfresh.util.PriceTextUtils;
import com.taldelor.sevenfresh.util.StringUtils;

import java.util.List;

public class BrandFloorAdapter extends HeaderFooterAdapter implements View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    private List<BaseEntityFloorItem.FloorsBean.ItemsBean> items;
    /**
     * Stays null until setOnItemClickListener is called, and card clicks are dropped while it is
     * null.
     */
    private RecommendAdapter2.OnItemClickListener listener = null;

    public BrandFloorAdapter(Context context, List<BaseEntityFloorItem.FloorsBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.brand_floor_item_comment, null);
        RecommendAdapter2.RecommendViewHolder viewHolder = new RecommendAdapter2.RecommendViewHolder(view);
        viewHolder.image = (ImageView) view.findViewById(R.id.iv_item_recommend);
        viewHolder.secondaryImage = (ImageView) view.findViewById(R.id.iv_item_recommend_left_top);
        viewHolder.addButton = (ImageView) view.findViewById(R.id.iv_item_recommend_add);
        viewHolder.nameText = (TextView) view.findViewById(R.id.tv_item_recommend_name);
        viewHolder.jdPriceText = (TextView) view.findViewById(R.id.tv_product_detail_jd_price);
        viewHolder.saleUnitText = (TextView) view.findViewById(R.id.tv_product_detail_sale_unit);
        viewHolder.marketPriceText = (TextView) view.findViewById(R.id.tv_item_recommend_market_price);
        viewHolder.container = (RelativeLayout) view.findViewById(R.id.iv_goods_nostock);
        viewHolder.extraText = (TextView) view.findViewById(R.id.outonline_icon);
        // One listener instance, this adapter, serves every holder, so onClick tells the add
        // button apart from the card by its view id.
        viewHolder.addButton.setOnClickListener(this);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a null list nothing is bound, which matches getDataCount reporting zero items.
        if(items != null){
            RecommendAdapter2.RecommendViewHolder viewHolder = (RecommendAdapter2.RecommendViewHolder)holder;
            BaseEntityFloorItem.FloorsBean.ItemsBean item = items.get(position);
            if(null != item){
                ImageLoader.loadImageWithPlaceholder(context, viewHolder.image, item.getImgUrl(), 0,0);
                // Empty names are cleared explicitly because holders are recycled and would
                // otherwise keep the previous item's text.
                if (!StringUtils.isNullOrEmpty(item.getSkuName())){
                    viewHolder.nameText.setText(item.getSkuName());
                }else{
                    viewHolder.nameText.setText("");
                }
                PriceTextUtils.setSpannablePrice(context,viewHolder.jdPriceText,item.getJdPrice(),false,11);
                if (!StringUtils.isNullOrEmpty(item.getBuyUnit())){
                    viewHolder.saleUnitText.setText(item.getBuyUnit());
                }else{
                    viewHolder.saleUnitText.setText("");
                }
                // The market price is shown struck through and prefixed with the yen sign, so
                // "12.90" displays as ¥12.90. When there is no market price the view is set to
                // GONE, so it takes no space.
                if (!StringUtils.isNullOrEmpty(item.getMarketPrice())){
                    viewHolder.marketPriceText.setVisibility(View.VISIBLE);
                    viewHolder.marketPriceText.getPaint().setAntiAlias(true);
                    viewHolder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    viewHolder.marketPriceText.setText("¥" + item.getMarketPrice());
                }else{
                    viewHolder.marketPriceText.setVisibility(View.GONE);
                }
                // The add button carries the whole item, so onClick can read it straight from the
                // clicked view without a position lookup.
                viewHolder.addButton.setTag(item);
                // the item view carries the sku id for the click listener
                viewHolder.itemView.setTag(items.get(position).getSkuId());

                // Both calls run on every bind, so a recycled holder never keeps the stock state
                // or button enablement of the item it showed before.
                WareInfoViewHolderUtils.bindStateViews(viewHolder.container, viewHolder.extraText, null,item.getStatus());
                 WareInfoViewHolderUtils.setButtonEnabled(viewHolder.addButton,item.getStatus());

                // The flag image in the corner is optional and is hidden with GONE when the item
                // has none.
                if (!StringUtils.isNullOrEmpty(item.getFlagImage())){
                    viewHolder.secondaryImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageWithPlaceholder(context,viewHolder.secondaryImage,item.getFlagImage(),0,0);
                }else{
                    viewHolder.secondaryImage.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every data row uses the same card layout, so one constant view type is returned for all
        // positions.
        return 1;
    }

    @Override
    public int getDataCount() {
        return (null == items || items.isEmpty()) ? 0 : items.size();
    }

    @Override
    public void onFooterBound() {
    }

    @Override
    public void onClick(View view) {
        // clicks on the add button put its ware in the cart instead of going to the listener
        if(R.id.iv_item_recommend_add != view.getId()){
            // The tag is the sku id string set in bindDataViewHolder, and a click with no listener
            // registered is ignored.
            if(listener != null){
                listener.onItemClick(view, (String) view.getTag());
            }
        } else if (context instanceof BaseActivity) {
            // As the other floors add: a pop ware's range dialog adds it, any other is sent at once.
            ProductDetailBean.WareInfoBean ware = (ProductDetailBean.WareInfoBean) view.getTag();
            if (!ware.isPop()) {
                CartHelper.addToCartRemote((BaseActivity) context, ware, 1, null);
            }
            CartHelper.addToCartWithFallbackView((BaseActivity) context, ware, view, null);
        }
    }

    public void setOnItemClickListener(RecommendAdapter2.OnItemClickListener listener) {
        this.listener = listener;
    }
}
